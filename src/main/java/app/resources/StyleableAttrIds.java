/*
 * Holds fixed tables of integer ids and named positions into them, all as static constants set
 * once when the class is initialized. Each int[] groups the ids of one set, and each constant
 * named after a set plus a number holds that number as a position in the matching array, so
 * layoutAttrIds[layoutIndex64] reads 2130969911, that array's last id. The same id can sit in
 * several arrays at different positions, so a constant is only meaningful against the array its
 * prefix names. There are no methods and no mutable fields, and nothing here depends on call order
 * beyond class initialization running first.
 */
package app.resources;

/**
 * Only static members are declared, all of them blank finals assigned in the static block, so Java
 * requires each to be assigned exactly once there. Because they are not initialized at their
 * declaration they are not compile-time constants: other classes read the values at run time
 * rather than copying the numbers in, and the first such read triggers this class's
 * initialization.
 */
public final class StyleableAttrIds {
	// Positions of single attributes inside the attribute id arrays below.
	public static final int textAppearanceIndex29;
	/**
	 * Positions 0 and 1 cover both ids of progressBarAttrIds; the same full coverage of a two-id
	 * array holds for button, switch, imageView, slidingPane, chip, chipGroup and flowLayout.
	 */
	public static final int progressBarIndex0;
	public static final int materialIndex0;
	public static final int motionIndex13;
	public static final int layoutIndex22;
	public static final int buttonIndex0;
	/**
	 * Declarations are not grouped by set or sorted by number; order does not matter, because each
	 * constant is assigned by name in the static block.
	 */
	public static final int textAppearanceIndex30;
	public static final int progressBarIndex1;
	public static final int cardViewIndex0;
	public static final int materialIndex1;
	public static final int motionIndex14;
	public static final int layoutIndex23;
	public static final int buttonIndex1;
	public static final int textAppearanceIndex31;
	public static final int cardViewIndex1;
	public static final int materialIndex2;
	public static final int motionIndex15;
	public static final int layoutIndex24;
	public static final int textAppearanceIndex32;
	public static final int imageViewIndex0;
	public static final int cardViewIndex2;
	public static final int materialIndex3;
	public static final int motionIndex16;
	public static final int layoutIndex25;
	/**
	 * spinner constants run from 0 to 17, while spinnerAttrIds holds 19 ids, so its last position,
	 * 18, has no constant.
	 */
	public static final int spinnerIndex0;
	public static final int textAppearanceIndex33;
	public static final int imageViewIndex1;
	public static final int materialIndex4;
	public static final int motionIndex17;
	public static final int layoutIndex26;
	public static final int spinnerIndex1;
	public static final int textAppearanceIndex34;
	/**
	 * tabLayout constants start at 1 and jump from 4 to 6, so positions 0 and 5 of
	 * tabLayoutAttrIds, holding 16843277 and 2130969616, have no name here.
	 */
	public static final int tabLayoutIndex1;
	public static final int materialIndex5;
	public static final int motionIndex18;
	public static final int layoutIndex27;
	public static final int spinnerIndex2;
	public static final int textAppearanceIndex35;
	public static final int viewGroupIndex0;
	public static final int tabLayoutIndex2;
	public static final int materialIndex6;
	public static final int motionIndex19;
	public static final int layoutIndex28;
	public static final int spinnerIndex3;
	public static final int textAppearanceIndex36;
	public static final int viewGroupIndex1;
	public static final int tabLayoutIndex3;
	public static final int materialIndex7;
	public static final int motionIndex20;
	public static final int layoutIndex29;
	public static final int spinnerIndex4;
	public static final int textAppearanceIndex37;
	public static final int viewGroupIndex2;
	public static final int tabLayoutIndex4;
	public static final int materialIndex8;
	public static final int motionIndex21;
	public static final int layoutIndex30;
	public static final int spinnerIndex5;
	/**
	 * textAppearance has no constant for position 38; index 39 still reads the fortieth id,
	 * 2130969815, because unnamed positions keep their slot in the array.
	 */
	public static final int textAppearanceIndex39;
	public static final int viewGroupIndex3;
	public static final int tabLayoutIndex6;
	public static final int materialIndex9;
	public static final int motionIndex22;
	public static final int layoutIndex31;
	public static final int spinnerIndex6;
	public static final int textAppearanceIndex40;
	public static final int viewGroupIndex4;
	public static final int tabLayoutIndex7;
	public static final int materialIndex10;
	public static final int motionIndex23;
	public static final int layoutIndex32;
	public static final int spinnerIndex7;
	public static final int textAppearanceIndex41;
	public static final int viewGroupIndex5;
	public static final int tabLayoutIndex8;
	public static final int materialIndex11;
	public static final int motionIndex24;
	public static final int layoutIndex33;
	public static final int spinnerIndex8;
	public static final int viewGroupIndex6;
	public static final int tabLayoutIndex9;
	public static final int materialIndex12;
	public static final int motionIndex25;
	public static final int layoutIndex34;
	public static final int spinnerIndex9;
	/**
	 * checkbox constants 0 to 6 cover all seven ids of checkboxAttrIds.
	 */
	public static final int checkboxIndex0;
	public static final int viewGroupIndex7;
	public static final int materialIndex13;
	public static final int layoutIndex35;
	public static final int spinnerIndex10;
	public static final int checkboxIndex1;
	/**
	 * viewGroup constants jump from 7 to 17 and from 21 to 24, leaving positions 8 to 16, 22 and
	 * 23 unnamed; index 17 reads 2130969238.
	 */
	public static final int viewGroupIndex17;
	/**
	 * navigation constants 0 to 9 cover every id of navigationAttrIds.
	 */
	public static final int navigationIndex0;
	public static final int transitionIndex0;
	public static final int layoutIndex36;
	public static final int spinnerIndex11;
	public static final int checkboxIndex2;
	public static final int viewGroupIndex18;
	public static final int navigationIndex1;
	/**
	 * badge, inset, state, searchView and rotate each pair a single index 0 with a one-id array,
	 * so 0 is the only valid position for them.
	 */
	public static final int badgeIndex0;
	public static final int transitionIndex1;
	public static final int layoutIndex37;
	public static final int spinnerIndex12;
	public static final int checkboxIndex3;
	public static final int viewGroupIndex19;
	public static final int navigationIndex2;
	public static final int transitionIndex2;
	public static final int layoutIndex38;
	public static final int spinnerIndex13;
	public static final int checkboxIndex4;
	public static final int viewGroupIndex20;
	public static final int navigationIndex3;
	public static final int insetIndex0;
	public static final int transitionIndex3;
	public static final int layoutIndex39;
	public static final int spinnerIndex14;
	public static final int checkboxIndex5;
	public static final int viewGroupIndex21;
	public static final int navigationIndex4;
	/**
	 * transition constants name positions 0 to 3, 5 to 10, 12, 17 and 19 of a 22-id array; the
	 * others have no name.
	 */
	public static final int transitionIndex5;
	public static final int layoutIndex40;
	public static final int spinnerIndex15;
	public static final int checkboxIndex6;
	public static final int viewGroupIndex24;
	public static final int navigationIndex5;
	public static final int colorIndex0;
	public static final int transitionIndex6;
	public static final int layoutIndex41;
	public static final int spinnerIndex16;
	public static final int viewGroupIndex25;
	public static final int navigationIndex6;
	public static final int colorIndex1;
	public static final int transitionIndex7;
	public static final int layoutIndex42;
	public static final int spinnerIndex17;
	public static final int switchIndex0;
	public static final int navigationIndex7;
	public static final int colorIndex2;
	public static final int transitionIndex8;
	public static final int layoutIndex43;
	public static final int switchIndex1;
	public static final int rotateIndex0;
	public static final int navigationIndex8;
	public static final int colorIndex3;
	public static final int transitionIndex9;
	public static final int layoutIndex44;
	public static final int textAppearanceIndex0;
	public static final int navigationIndex9;
	public static final int colorIndex4;
	public static final int transitionIndex10;
	public static final int layoutIndex45;
	public static final int textAppearanceIndex1;
	public static final int seekBarIndex0;
	public static final int slidingPaneIndex0;
	public static final int colorIndex5;
	public static final int transitionIndex12;
	public static final int layoutIndex46;
	public static final int textAppearanceIndex2;
	public static final int seekBarIndex1;
	public static final int slidingPaneIndex1;
	/**
	 * chip and chipGroup constants index two arrays with identical contents, so chipIndex1 and
	 * chipGroupIndex1 both read 2130970105.
	 */
	public static final int chipIndex0;
	public static final int colorIndex6;
	public static final int transitionIndex17;
	public static final int layoutIndex47;
	public static final int textAppearanceIndex3;
	public static final int seekBarIndex2;
	public static final int chipIndex1;
	public static final int colorIndex7;
	public static final int transitionIndex19;
	public static final int layoutIndex48;
	/**
	 * common constants 0 to 7 cover all eight ids of commonAttrIds.
	 */
	public static final int commonIndex0;
	public static final int textAppearanceIndex4;
	public static final int menuItemIndex0;
	public static final int colorIndex8;
	public static final int layoutIndex49;
	public static final int commonIndex1;
	public static final int textAppearanceIndex5;
	/**
	 * recycler constants 0 to 22 cover all 23 ids of recyclerAttrIds.
	 */
	public static final int recyclerIndex0;
	public static final int menuItemIndex1;
	public static final int chipGroupIndex0;
	public static final int colorIndex9;
	public static final int stateIndex0;
	public static final int layoutIndex50;
	public static final int commonIndex2;
	public static final int textAppearanceIndex6;
	public static final int recyclerIndex1;
	public static final int menuItemIndex2;
	public static final int chipGroupIndex1;
	public static final int layoutIndex51;
	public static final int commonIndex3;
	public static final int textAppearanceIndex7;
	public static final int recyclerIndex2;
	public static final int shapeIndex0;
	public static final int layoutIndex0;
	public static final int layoutIndex52;
	public static final int commonIndex4;
	public static final int textAppearanceIndex8;
	public static final int recyclerIndex3;
	public static final int searchViewIndex0;
	public static final int flowLayoutIndex0;
	public static final int shapeIndex1;
	public static final int layoutIndex1;
	public static final int layoutIndex53;
	public static final int commonIndex5;
	public static final int textAppearanceIndex9;
	public static final int recyclerIndex4;
	public static final int flowLayoutIndex1;
	public static final int shapeIndex2;
	public static final int layoutIndex2;
	public static final int layoutIndex54;
	public static final int commonIndex6;
	public static final int textAppearanceIndex10;
	public static final int recyclerIndex5;
	public static final int themeIndex0;
	public static final int shapeIndex3;
	public static final int layoutIndex3;
	/**
	 * layout constants skip 55 and 56, the positions holding 2130969801 and 2130969804; index 57
	 * reads 2130969882.
	 */
	public static final int layoutIndex57;
	public static final int commonIndex7;
	public static final int textAppearanceIndex11;
	public static final int recyclerIndex6;
	public static final int themeIndex1;
	public static final int fontFamilyIndex0;
	public static final int shapeIndex4;
	public static final int layoutIndex4;
	public static final int layoutIndex58;
	public static final int textAppearanceIndex12;
	public static final int recyclerIndex7;
	public static final int themeIndex2;
	public static final int fontFamilyIndex1;
	public static final int shapeIndex5;
	public static final int layoutIndex5;
	public static final int layoutIndex59;
	public static final int toolbarIndex0;
	public static final int textAppearanceIndex13;
	public static final int recyclerIndex8;
	public static final int themeIndex3;
	public static final int fontFamilyIndex2;
	public static final int shapeIndex6;
	public static final int layoutIndex6;
	public static final int layoutIndex60;
	public static final int toolbarIndex1;
	public static final int textAppearanceIndex14;
	public static final int recyclerIndex9;
	public static final int themeIndex4;
	public static final int shapeIndex7;
	public static final int layoutIndex7;
	public static final int layoutIndex61;
	public static final int toolbarIndex2;
	public static final int textAppearanceIndex15;
	public static final int recyclerIndex10;
	public static final int themeIndex5;
	/**
	 * fontAttrIds and fontFamilyAttrIds share their ids at positions 1 and 2, so fontIndex1 and
	 * fontFamilyIndex1 read the same id, 16844159, from two different arrays.
	 */
	public static final int fontIndex0;
	public static final int layoutIndex8;
	public static final int layoutIndex62;
	public static final int textAppearanceIndex16;
	public static final int recyclerIndex11;
	public static final int themeIndex6;
	public static final int fontIndex1;
	/**
	 * motion constants 0 to 25 cover all 26 ids; up to position 21 the id equals 2130969925 plus
	 * the index, so motionIndex13 reads 2130969938, but from 22 on the ids step by more than one
	 * and motionIndex22 reads 2130969948.
	 */
	public static final int motionIndex0;
	public static final int layoutIndex9;
	public static final int layoutIndex63;
	/**
	 * dialog constants 0 to 11 cover all twelve ids of dialogAttrIds.
	 */
	public static final int dialogIndex0;
	public static final int textAppearanceIndex17;
	public static final int recyclerIndex12;
	public static final int themeIndex7;
	public static final int fontIndex2;
	public static final int motionIndex1;
	public static final int layoutIndex10;
	public static final int layoutIndex64;
	public static final int dialogIndex1;
	public static final int textAppearanceIndex18;
	public static final int recyclerIndex13;
	public static final int themeIndex8;
	public static final int motionIndex2;
	public static final int layoutIndex11;
	public static final int dialogIndex2;
	public static final int textAppearanceIndex19;
	public static final int recyclerIndex14;
	public static final int themeIndex9;
	public static final int expandableIndex0;
	public static final int motionIndex3;
	public static final int layoutIndex12;
	public static final int iconIndex0;
	public static final int dialogIndex3;
	public static final int textAppearanceIndex20;
	public static final int recyclerIndex15;
	public static final int themeIndex10;
	public static final int expandableIndex1;
	public static final int motionIndex4;
	public static final int layoutIndex13;
	public static final int iconIndex1;
	public static final int dialogIndex4;
	public static final int textAppearanceIndex21;
	public static final int recyclerIndex16;
	public static final int themeIndex11;
	public static final int expandableIndex2;
	public static final int motionIndex5;
	public static final int layoutIndex14;
	public static final int iconIndex2;
	public static final int dialogIndex5;
	public static final int textAppearanceIndex22;
	public static final int recyclerIndex17;
	public static final int themeIndex12;
	public static final int motionIndex6;
	public static final int layoutIndex15;
	public static final int dialogIndex6;
	public static final int textAppearanceIndex23;
	public static final int recyclerIndex18;
	public static final int themeIndex13;
	/**
	 * gradient constants 0 to 4 cover all five ids of gradientAttrIds.
	 */
	public static final int gradientIndex0;
	public static final int motionIndex7;
	public static final int layoutIndex16;
	public static final int dialogIndex7;
	public static final int textAppearanceIndex24;
	public static final int recyclerIndex19;
	public static final int themeIndex14;
	public static final int gradientIndex1;
	public static final int motionIndex8;
	public static final int layoutIndex17;
	public static final int dialogIndex8;
	public static final int textAppearanceIndex25;
	public static final int recyclerIndex20;
	public static final int themeIndex15;
	public static final int gradientIndex2;
	public static final int motionIndex9;
	public static final int layoutIndex18;
	public static final int dialogIndex9;
	public static final int textAppearanceIndex26;
	public static final int recyclerIndex21;
	public static final int themeIndex16;
	public static final int gradientIndex3;
	public static final int motionIndex10;
	public static final int layoutIndex19;
	public static final int dialogIndex10;
	public static final int textAppearanceIndex27;
	public static final int recyclerIndex22;
	/**
	 * theme constants run 0 to 16 and then 19 and 20, so positions 17 and 18 of themeAttrIds have
	 * no name; index 19 reads 2130969896.
	 */
	public static final int themeIndex19;
	public static final int gradientIndex4;
	public static final int motionIndex11;
	public static final int layoutIndex20;
	public static final int dialogIndex11;
	public static final int textAppearanceIndex28;
	public static final int themeIndex20;
	public static final int motionIndex12;
	public static final int layoutIndex21;
	
	// Attribute resource ids, one array per attribute set.
	public static final int[] commonAttrIds, toolbarAttrIds, dialogAttrIds;
	/**
	 * Every array lists its ids in ascending numeric order with no repeats inside one array;
	 * inserting an id anywhere but the end shifts the position of each later id, so every index
	 * constant for that array at or past the insertion point must be raised by one to keep reading
	 * the same id.
	 */
	public static final int[] buttonAttrIds, spinnerAttrIds, textAppearanceAttrIds;
	public static final int[] checkboxAttrIds, switchAttrIds, seekBarAttrIds, recyclerAttrIds;
	public static final int[] progressBarAttrIds, imageViewAttrIds, viewGroupAttrIds, rotateAttrIds;
	public static final int[] slidingPaneAttrIds, menuItemAttrIds, searchViewAttrIds, themeAttrIds;
	public static final int[] cardViewAttrIds, tabLayoutAttrIds, navigationAttrIds, chipAttrIds;
	public static final int[] chipGroupAttrIds, flowLayoutAttrIds, fontFamilyAttrIds, fontAttrIds;
	public static final int[] expandableAttrIds, gradientAttrIds, materialAttrIds, badgeAttrIds;
	public static final int[] insetAttrIds, colorAttrIds, shapeAttrIds, motionAttrIds;
	public static final int[] transitionAttrIds, stateAttrIds, layoutAttrIds, iconAttrIds;
	
	static {
		// Each assignment gives a constant the number in its name; a value that differed from the
		// name would silently read a different id from the array.
		textAppearanceIndex29 = 29;
		progressBarIndex0 = 0;
		materialIndex0 = 0;
		motionIndex13 = 13;
		layoutIndex22 = 22;
		buttonIndex0 = 0;
		textAppearanceIndex30 = 30;
		progressBarIndex1 = 1;
		cardViewIndex0 = 0;
		materialIndex1 = 1;
		motionIndex14 = 14;
		layoutIndex23 = 23;
		buttonIndex1 = 1;
		textAppearanceIndex31 = 31;
		cardViewIndex1 = 1;
		materialIndex2 = 2;
		motionIndex15 = 15;
		layoutIndex24 = 24;
		textAppearanceIndex32 = 32;
		imageViewIndex0 = 0;
		cardViewIndex2 = 2;
		materialIndex3 = 3;
		motionIndex16 = 16;
		layoutIndex25 = 25;
		spinnerIndex0 = 0;
		textAppearanceIndex33 = 33;
		imageViewIndex1 = 1;
		materialIndex4 = 4;
		motionIndex17 = 17;
		layoutIndex26 = 26;
		spinnerIndex1 = 1;
		textAppearanceIndex34 = 34;
		tabLayoutIndex1 = 1;
		materialIndex5 = 5;
		motionIndex18 = 18;
		layoutIndex27 = 27;
		spinnerIndex2 = 2;
		textAppearanceIndex35 = 35;
		viewGroupIndex0 = 0;
		tabLayoutIndex2 = 2;
		materialIndex6 = 6;
		motionIndex19 = 19;
		layoutIndex28 = 28;
		spinnerIndex3 = 3;
		textAppearanceIndex36 = 36;
		viewGroupIndex1 = 1;
		tabLayoutIndex3 = 3;
		materialIndex7 = 7;
		motionIndex20 = 20;
		layoutIndex29 = 29;
		spinnerIndex4 = 4;
		textAppearanceIndex37 = 37;
		viewGroupIndex2 = 2;
		tabLayoutIndex4 = 4;
		materialIndex8 = 8;
		motionIndex21 = 21;
		layoutIndex30 = 30;
		spinnerIndex5 = 5;
		textAppearanceIndex39 = 39;
		viewGroupIndex3 = 3;
		tabLayoutIndex6 = 6;
		materialIndex9 = 9;
		motionIndex22 = 22;
		layoutIndex31 = 31;
		spinnerIndex6 = 6;
		textAppearanceIndex40 = 40;
		viewGroupIndex4 = 4;
		tabLayoutIndex7 = 7;
		materialIndex10 = 10;
		motionIndex23 = 23;
		layoutIndex32 = 32;
		spinnerIndex7 = 7;
		textAppearanceIndex41 = 41;
		viewGroupIndex5 = 5;
		tabLayoutIndex8 = 8;
		materialIndex11 = 11;
		motionIndex24 = 24;
		layoutIndex33 = 33;
		spinnerIndex8 = 8;
		viewGroupIndex6 = 6;
		tabLayoutIndex9 = 9;
		materialIndex12 = 12;
		motionIndex25 = 25;
		layoutIndex34 = 34;
		spinnerIndex9 = 9;
		checkboxIndex0 = 0;
		viewGroupIndex7 = 7;
		materialIndex13 = 13;
		layoutIndex35 = 35;
		spinnerIndex10 = 10;
		checkboxIndex1 = 1;
		viewGroupIndex17 = 17;
		navigationIndex0 = 0;
		transitionIndex0 = 0;
		layoutIndex36 = 36;
		spinnerIndex11 = 11;
		checkboxIndex2 = 2;
		viewGroupIndex18 = 18;
		navigationIndex1 = 1;
		badgeIndex0 = 0;
		transitionIndex1 = 1;
		layoutIndex37 = 37;
		spinnerIndex12 = 12;
		checkboxIndex3 = 3;
		viewGroupIndex19 = 19;
		navigationIndex2 = 2;
		transitionIndex2 = 2;
		layoutIndex38 = 38;
		spinnerIndex13 = 13;
		checkboxIndex4 = 4;
		viewGroupIndex20 = 20;
		navigationIndex3 = 3;
		insetIndex0 = 0;
		transitionIndex3 = 3;
		layoutIndex39 = 39;
		spinnerIndex14 = 14;
		checkboxIndex5 = 5;
		viewGroupIndex21 = 21;
		navigationIndex4 = 4;
		transitionIndex5 = 5;
		layoutIndex40 = 40;
		spinnerIndex15 = 15;
		checkboxIndex6 = 6;
		viewGroupIndex24 = 24;
		navigationIndex5 = 5;
		colorIndex0 = 0;
		transitionIndex6 = 6;
		layoutIndex41 = 41;
		spinnerIndex16 = 16;
		viewGroupIndex25 = 25;
		navigationIndex6 = 6;
		colorIndex1 = 1;
		transitionIndex7 = 7;
		layoutIndex42 = 42;
		spinnerIndex17 = 17;
		switchIndex0 = 0;
		navigationIndex7 = 7;
		colorIndex2 = 2;
		transitionIndex8 = 8;
		layoutIndex43 = 43;
		switchIndex1 = 1;
		rotateIndex0 = 0;
		navigationIndex8 = 8;
		colorIndex3 = 3;
		transitionIndex9 = 9;
		layoutIndex44 = 44;
		textAppearanceIndex0 = 0;
		navigationIndex9 = 9;
		colorIndex4 = 4;
		transitionIndex10 = 10;
		layoutIndex45 = 45;
		textAppearanceIndex1 = 1;
		seekBarIndex0 = 0;
		slidingPaneIndex0 = 0;
		colorIndex5 = 5;
		transitionIndex12 = 12;
		layoutIndex46 = 46;
		textAppearanceIndex2 = 2;
		seekBarIndex1 = 1;
		slidingPaneIndex1 = 1;
		chipIndex0 = 0;
		colorIndex6 = 6;
		transitionIndex17 = 17;
		layoutIndex47 = 47;
		textAppearanceIndex3 = 3;
		seekBarIndex2 = 2;
		chipIndex1 = 1;
		colorIndex7 = 7;
		transitionIndex19 = 19;
		layoutIndex48 = 48;
		commonIndex0 = 0;
		textAppearanceIndex4 = 4;
		menuItemIndex0 = 0;
		colorIndex8 = 8;
		layoutIndex49 = 49;
		commonIndex1 = 1;
		textAppearanceIndex5 = 5;
		recyclerIndex0 = 0;
		menuItemIndex1 = 1;
		chipGroupIndex0 = 0;
		colorIndex9 = 9;
		stateIndex0 = 0;
		layoutIndex50 = 50;
		commonIndex2 = 2;
		textAppearanceIndex6 = 6;
		recyclerIndex1 = 1;
		menuItemIndex2 = 2;
		chipGroupIndex1 = 1;
		layoutIndex51 = 51;
		commonIndex3 = 3;
		textAppearanceIndex7 = 7;
		recyclerIndex2 = 2;
		shapeIndex0 = 0;
		layoutIndex0 = 0;
		layoutIndex52 = 52;
		commonIndex4 = 4;
		textAppearanceIndex8 = 8;
		recyclerIndex3 = 3;
		searchViewIndex0 = 0;
		flowLayoutIndex0 = 0;
		shapeIndex1 = 1;
		layoutIndex1 = 1;
		layoutIndex53 = 53;
		commonIndex5 = 5;
		textAppearanceIndex9 = 9;
		recyclerIndex4 = 4;
		flowLayoutIndex1 = 1;
		shapeIndex2 = 2;
		layoutIndex2 = 2;
		layoutIndex54 = 54;
		commonIndex6 = 6;
		textAppearanceIndex10 = 10;
		recyclerIndex5 = 5;
		themeIndex0 = 0;
		shapeIndex3 = 3;
		layoutIndex3 = 3;
		layoutIndex57 = 57;
		commonIndex7 = 7;
		textAppearanceIndex11 = 11;
		recyclerIndex6 = 6;
		themeIndex1 = 1;
		fontFamilyIndex0 = 0;
		shapeIndex4 = 4;
		layoutIndex4 = 4;
		layoutIndex58 = 58;
		textAppearanceIndex12 = 12;
		recyclerIndex7 = 7;
		themeIndex2 = 2;
		fontFamilyIndex1 = 1;
		shapeIndex5 = 5;
		layoutIndex5 = 5;
		layoutIndex59 = 59;
		toolbarIndex0 = 0;
		textAppearanceIndex13 = 13;
		recyclerIndex8 = 8;
		themeIndex3 = 3;
		fontFamilyIndex2 = 2;
		shapeIndex6 = 6;
		layoutIndex6 = 6;
		layoutIndex60 = 60;
		toolbarIndex1 = 1;
		textAppearanceIndex14 = 14;
		recyclerIndex9 = 9;
		themeIndex4 = 4;
		shapeIndex7 = 7;
		layoutIndex7 = 7;
		layoutIndex61 = 61;
		toolbarIndex2 = 2;
		textAppearanceIndex15 = 15;
		recyclerIndex10 = 10;
		themeIndex5 = 5;
		fontIndex0 = 0;
		layoutIndex8 = 8;
		layoutIndex62 = 62;
		textAppearanceIndex16 = 16;
		recyclerIndex11 = 11;
		themeIndex6 = 6;
		fontIndex1 = 1;
		motionIndex0 = 0;
		layoutIndex9 = 9;
		layoutIndex63 = 63;
		dialogIndex0 = 0;
		textAppearanceIndex17 = 17;
		recyclerIndex12 = 12;
		themeIndex7 = 7;
		fontIndex2 = 2;
		motionIndex1 = 1;
		layoutIndex10 = 10;
		layoutIndex64 = 64;
		dialogIndex1 = 1;
		textAppearanceIndex18 = 18;
		recyclerIndex13 = 13;
		themeIndex8 = 8;
		motionIndex2 = 2;
		layoutIndex11 = 11;
		dialogIndex2 = 2;
		textAppearanceIndex19 = 19;
		recyclerIndex14 = 14;
		themeIndex9 = 9;
		expandableIndex0 = 0;
		motionIndex3 = 3;
		layoutIndex12 = 12;
		iconIndex0 = 0;
		dialogIndex3 = 3;
		textAppearanceIndex20 = 20;
		recyclerIndex15 = 15;
		themeIndex10 = 10;
		expandableIndex1 = 1;
		motionIndex4 = 4;
		layoutIndex13 = 13;
		iconIndex1 = 1;
		dialogIndex4 = 4;
		textAppearanceIndex21 = 21;
		recyclerIndex16 = 16;
		themeIndex11 = 11;
		expandableIndex2 = 2;
		motionIndex5 = 5;
		layoutIndex14 = 14;
		iconIndex2 = 2;
		dialogIndex5 = 5;
		textAppearanceIndex22 = 22;
		recyclerIndex17 = 17;
		themeIndex12 = 12;
		motionIndex6 = 6;
		layoutIndex15 = 15;
		dialogIndex6 = 6;
		textAppearanceIndex23 = 23;
		recyclerIndex18 = 18;
		themeIndex13 = 13;
		gradientIndex0 = 0;
		motionIndex7 = 7;
		layoutIndex16 = 16;
		dialogIndex7 = 7;
		textAppearanceIndex24 = 24;
		recyclerIndex19 = 19;
		themeIndex14 = 14;
		gradientIndex1 = 1;
		motionIndex8 = 8;
		layoutIndex17 = 17;
		dialogIndex8 = 8;
		textAppearanceIndex25 = 25;
		recyclerIndex20 = 20;
		themeIndex15 = 15;
		gradientIndex2 = 2;
		motionIndex9 = 9;
		layoutIndex18 = 18;
		dialogIndex9 = 9;
		textAppearanceIndex26 = 26;
		recyclerIndex21 = 21;
		themeIndex16 = 16;
		gradientIndex3 = 3;
		motionIndex10 = 10;
		layoutIndex19 = 19;
		dialogIndex10 = 10;
		textAppearanceIndex27 = 27;
		recyclerIndex22 = 22;
		themeIndex19 = 19;
		gradientIndex4 = 4;
		motionIndex11 = 11;
		layoutIndex20 = 20;
		dialogIndex11 = 11;
		textAppearanceIndex28 = 28;
		themeIndex20 = 20;
		motionIndex12 = 12;
		// All index assignments come before the arrays, but no constant reads an array or another
		// constant, so the order of this block relative to the arrays does not change any value.
		layoutIndex21 = 21;
		
		// Eight ids, one per commonIndex constant; 2130969087 at position 3 here also appears in
		// the viewGroup, theme, material and shape arrays, at position 9 in themeAttrIds for
		// example.
		commonAttrIds = new int[] { 16842964, 16843919, 16844096, 2130969087, 2130969140, 2130969470,
				2130969471, 2130969894
		};
		
		toolbarAttrIds = new int[] { 2130969466, 2130969467, 2130969468 };
		
		// Twelve ids; dialogIndex11 reads the last one, 2130970109.
		dialogAttrIds = new int[] {
			2130968653, 2130968663, 2130968664, 2130968666, 2130968667, 2130968668,
			2130969248, 2130969249, 2130969563, 2130969617, 2130970108, 2130970109
		};
		
		// buttonIndex1 reads 2130969360, the second and final id.
		buttonAttrIds = new int[] { 16843072, 2130969360 };
		
		// Nineteen ids, the first three of them smaller values; spinnerIndex17 reads 2130969801,
		// and the following 2130969804 has no constant.
		spinnerAttrIds = new int[] {
			16843039, 16843040, 16843840, 2130968661, 2130968675, 2130968676, 2130968677,
			2130968678, 2130968679, 2130968681, 2130968682, 2130968683, 2130969227, 2130969649,
			2130969651, 2130969652, 2130969655, 2130969801, 2130969804
		};
		
		// Forty-two ids, of which the first seven are smaller values, so textAppearanceIndex7
		// reads 2130968747, the first of the larger ones, and textAppearanceIndex41 reads the
		// last, 2130970008.
		textAppearanceAttrIds = new int[] {
			16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968747,
			2130968748, 2130968751, 2130968752, 2130968755, 2130968756, 2130968757, 2130968760,
			2130968761, 2130968762, 2130968763, 2130968764, 2130968765, 2130968766, 2130968771,
			2130968772, 2130968773, 2130968775, 2130968791, 2130968792, 2130968793, 2130968794,
			2130968795, 2130968796, 2130968797, 2130969101, 2130969238, 2130969252, 2130969256,
			2130969756, 2130969801, 2130969804, 2130969815, 2130969998, 2130970008
		};
		
		// Seven ids; 2130969799 and 2130969823 sit at positions 4 and 6 here but at 1 and 2 in
		// cardViewAttrIds.
		checkboxAttrIds = new int[] {
			2130968746, 2130968767, 2130968768, 2130968769, 2130969799, 2130969822, 2130969823
		};
		
		switchAttrIds = new int[] {
			2130968787, 2130968790
		};
		
		// seekBarIndex1 reads 2130969551, the same id that badgeAttrIds holds at position 0.
		seekBarAttrIds = new int[] {
			2130968788, 2130969551, 2130969800
		};
		
		// Twenty-three ids; recyclerIndex22 reads the last one, 2130970043.
		recyclerAttrIds = new int[] {
			2130968802, 2130968803, 2130968804, 2130968885, 2130969142, 2130969143, 2130969144,
			2130969145, 2130969146, 2130969147, 2130969148, 2130969149, 2130969156, 2130969223,
			2130969567, 2130969790, 2130969792, 2130969895, 2130970029, 2130970031, 2130970032,
			2130970039, 2130970043
		};
		
		progressBarAttrIds = new int[] { 2130969402, 2130969403 };
		
		// 2130968673 at position 0 is also the only id in rotateAttrIds, so imageViewIndex0 and
		// rotateIndex0 read the same id.
		imageViewAttrIds = new int[] { 2130968673, 2130968674 };
		
		// Twenty-six ids; viewGroupIndex25 reads the last one, 2130970104, and positions 22 and 23
		// hold the 2130969801 and 2130969804 pair.
		viewGroupAttrIds = new int[] {
			16842766, 2130968661, 2130968662, 2130968684, 2130969087, 2130969101, 2130969162,
			2130969163, 2130969164, 2130969165, 2130969166, 2130969167, 2130969168, 2130969169,
			2130969170, 2130969171, 2130969172, 2130969238, 2130969250, 2130969565, 2130969703,
			2130969756, 2130969801, 2130969804, 2130969815, 2130970104
		};
		
		rotateAttrIds = new int[] { 2130968673 };
		
		slidingPaneAttrIds = new int[] { 2130969377, 2130969474 };
		
		// Three ids, the last of which, 2130969224, is read through menuItemIndex2.
		menuItemAttrIds = new int[] { 16843017, 16843264, 2130969224 };
		
		searchViewAttrIds = new int[] { 16843296 };
		
		// Twenty-one ids; positions 1 to 4 hold the same four values that open navigationAttrIds,
		// so themeIndex1 and navigationIndex0 both read 16843191.
		themeAttrIds = new int[] {
			16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968661, 2130968662,
			2130968894, 2130969087, 2130969251, 2130969253, 2130969254, 2130969255, 2130969257,
			2130969258, 2130969756, 2130969801, 2130969804, 2130969896, 2130969897
		};
		
		cardViewAttrIds = new int[] { 2130968745, 2130969799, 2130969823 };
		
		// Ten ids; tabLayoutIndex9 reads the last one, 2130970131.
		tabLayoutAttrIds = new int[] {
			16843277, 2130968940, 2130968941, 2130968942, 2130968943, 2130969616, 2130969717,
			2130970129, 2130970130, 2130970131
		};
		
		// navigationIndex9 reads 2130969383, which materialAttrIds also holds at position 11.
		navigationAttrIds = new int[] {
			16843191, 16843192, 16843193, 16843194, 2130969358, 2130969370, 2130969371,
			2130969378, 2130969379, 2130969383
		};
		
		// Same two ids as chipGroupAttrIds, but each array literal creates its own array object,
		// so the two arrays are distinct even though their contents match.
		chipAttrIds = new int[] { 2130968722, 2130970105 };
		
		chipGroupAttrIds = new int[] { 2130968722, 2130970105 };
		
		// Holds just the 2130969801 and 2130969804 pair, which also appears adjacent, in the same
		// order, in the spinner, textAppearance, viewGroup, theme and layout arrays.
		flowLayoutAttrIds = new int[] { 2130969801, 2130969804 };
		
		fontFamilyAttrIds = new int[] { 16843958, 16844159, 2130969473 };
		
		fontAttrIds = new int[] { 16842804, 16844159, 2130969473 };
		
		expandableAttrIds = new int[] { 2130969608, 2130969905, 2130970030 };
		
		// Five ids; gradientIndex4 reads 2130969801.
		gradientAttrIds = new int[] {
			16843093, 16843097, 16843173, 2130969522, 2130969801
		};
		
		// Fourteen ids, each with a material constant from 0 to 13.
		materialAttrIds = new int[] {
			2130968661, 2130969087, 2130969356, 2130969357, 2130969362, 2130969363, 2130969367,
			2130969368, 2130969369, 2130969381, 2130969382, 2130969383, 2130969392, 2130969571
		};
		
		badgeAttrIds = new int[] { 2130969551 };
		
		insetAttrIds = new int[] { 2130968680 };
		
		// Ten ids; colorIndex9 reads the last one, 2130968899.
		colorAttrIds = new int[] {
			2130968889, 2130968890, 2130968891, 2130968892, 2130968893, 2130968895, 2130968896,
			2130968897, 2130968898, 2130968899
		};
		
		// shapeIndex0 reads 16843039, which also sits at position 0 of spinnerAttrIds, 4 of
		// textAppearanceAttrIds and 2 of layoutAttrIds.
		shapeAttrIds = new int[] {
			16843039, 2130968613, 2130968627, 2130968658, 2130968661, 2130968662, 2130969087,
			2130969561
		};
		
		// Twenty-six consecutive-looking ids whose run has gaps after 2130969946, which is why the
		// motion index cannot be derived by subtracting a base from the id.
		motionAttrIds = new int[] {
			2130969925, 2130969926, 2130969927, 2130969928, 2130969929, 2130969930, 2130969931,
			2130969932, 2130969933, 2130969934, 2130969935, 2130969936, 2130969937, 2130969938,
			2130969939, 2130969940, 2130969941, 2130969942, 2130969943, 2130969944, 2130969945,
			2130969946, 2130969948, 2130969950, 2130969951, 2130969952
		};
		
		// The first 17 ids are smaller values, so transitionIndex17 reads the first larger one,
		// 2130969212, and transitionIndex19 reads 2130969957.
		transitionAttrIds = new int[] {
			16842901, 16842902, 16842903, 16842904, 16842905, 16842906, 16842907, 16843105,
			16843106, 16843107, 16843108, 16843660, 16843692, 16843869, 16843958, 16843959,
			16844165, 2130969212, 2130969221, 2130969957, 2130970007, 2130970103
		};
		
		stateAttrIds = new int[] { 2130970002 };
		
		// Sixty-five ids, the largest array here; positions 0 to 4 are smaller values, so
		// layoutIndex5 reads 2130968691, and layoutIndex64 reads the final id.
		layoutAttrIds = new int[] {
			16842766, 16842906, 16843039, 16843071, 16843088, 2130968691, 2130968692, 2130968693,
			2130968694, 2130968695, 2130968696, 2130968697, 2130968698, 2130968699, 2130968700,
			2130968701, 2130968900, 2130968901, 2130968902, 2130968903, 2130968904, 2130968905,
			2130969093, 2130969094, 2130969095, 2130969096, 2130969097, 2130969098, 2130969102,
			2130969103, 2130969104, 2130969105, 2130969106, 2130969107, 2130969108, 2130969141,
			2130969233, 2130969234, 2130969235, 2130969236, 2130969241, 2130969242, 2130969244,
			2130969245, 2130969659, 2130969660, 2130969661, 2130969662, 2130969663, 2130969690,
			2130969691, 2130969692, 2130969699, 2130969700, 2130969701, 2130969801, 2130969804,
			2130969882, 2130969883, 2130969884, 2130969885, 2130969886, 2130969909, 2130969910,
			2130969911
		};
		
		// 16842804 at position 0 also opens textAppearanceAttrIds and fontAttrIds; iconIndex2
		// reads 2130969100.
		iconAttrIds = new int[] {
			16842804, 2130969099, 2130969100
		};
	}
}
