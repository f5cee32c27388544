/*
 * Holds a pickable entry's position, name and selection state behind accessors. number can be set
 * but has no getter here. selected starts false, so every new item begins unpicked until
 * setSelected(true) is called.
 */
package model;

/** A skill (or industry) that a member can pick, numbered from 1 in its list. */
public class SkillItem {
    private int number;
    private String name;
    private boolean selected;

    public void setNumber(int number) {
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
