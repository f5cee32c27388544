/*
 * Keeps a set of SQLite tables: reference lists of provinces, regencies, majors, placements and
 * positions, plus "select" tables that hold the entries a user has picked. Every table is created
 * in onCreate from the DDL strings below, and onUpgrade drops most of them and rebuilds them. Bulk
 * loaders take an already open SQLiteDatabase from the caller, while the single-row, search, count
 * and delete methods open their own through getReadableDatabase or getWritableDatabase. The read
 * methods close the database when they finish. The table-name fields and the column-name arrays
 * are shared by the DDL and by every query, so a rename has to be made in both places.
 */
package app.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class JobDatabaseHelper extends SQLiteOpenHelper{

    /**
     * Used by the super constructor to name the file, and by removeDatabaseFile to delete that
     * same file.
     */
    static String DATABASE_NAME="ecccoid_db";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on any existing file with a lower
     * version, which drops and recreates most tables and loses their rows.
     */
    static int DATABASE_VERSION =2;

    /**
     * Kept only so that removeDatabaseFile can reach Context.deleteDatabase.
     */
    Context context;

    /**
     * The super constructor does not open the file, so onCreate and onUpgrade run on the first
     * getReadableDatabase or getWritableDatabase call, after every instance field below has been
     * initialised.
     */
    public JobDatabaseHelper(Context cxt){
        super(cxt,DATABASE_NAME,null, DATABASE_VERSION);
        context=cxt;
    }

    String tableCatIndustry="cat_industri";

    String tableVacancyCompany="vacancy_company";
    String tableVacancyPosition="vacancy_position";
    String tableProvinsi="provinsi";
    String tableRegency="regency";
    String tableIndustry="industry";
    String tableMajor="major";
    String tableSelectMajor="select_major";
    String tableSelectNotif="select_notif";
    String tableRecapNotif="recap_notif";
    String tableJobNotif="job_notif";


    String tablePlacement="table_placement";
    String tablePlacementSelect="table_placement_select";
    String tablePosition="table_position";
    String tablePositionSelect="table_position_select";
    /**
     * Column names shared by the placement bulk insert and by the placement and position select
     * inserts, in the order id, then name.
     */
    String[] selectColumns={"id","name"};

    /**
     * Each DDL string concatenates a table-name field, so it must be declared after that field:
     * instance initialisers run in textual order.
     */
    String createPlacementTable ="CREATE TABLE if not exists "+tablePlacement+" (nomor INTEGER PRIMARY KEY AUTOINCREMENT, id TEXT, name TEXT);";
    /**
     * The select tables use their own autoincrement nomor key, so the same id can be stored more
     * than once; the countBy methods are the way to check for it.
     */
    String createPlacementSelectTable ="CREATE TABLE if not exists "+tablePlacementSelect+" (" +
            "nomor INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "id TEXT, " +
            "name TEXT" +
            ");";
    /**
     * Like the placement table, column 0 is nomor, so readers take id from index 1 and name from
     * index 2.
     */
    String createPositionTable ="CREATE TABLE if not exists "+tablePosition+" (nomor INTEGER PRIMARY KEY AUTOINCREMENT, id TEXT, name TEXT);";

    String createPositionSelectTable ="CREATE TABLE if not exists "+tablePositionSelect+" (" +
            "nomor INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "id TEXT, " +
            "name TEXT" +
            ");";


    String createCatIndustryTable="CREATE TABLE if not exists "+tableCatIndustry+" (" +
            "nomor INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "name TEXT NOT NULL, " +
            "icon INTEGER, " +
            "type INTEGER, " +
            "id INTEGER" +
            ");";
    String createVacancyCompanyTable="CREATE TABLE if not exists "+tableVacancyCompany +" (" +
            "nomor INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "id_company INTEGER, " +
            "logo TEXT, " +
            "name_company TEXT, " +
            "category_company TEXT, " +
            "event TEXT, " +
            "total_vacancy TEXT, " +
            "last_update TEXT, " +
            "status INTEGER, " +
            "id_user TEXT" +
            ");";
    String createVacancyPositionTable="CREATE TABLE if not exists "+tableVacancyPosition+" (" +
            "nomor INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "id_position INTEGER, " +
            "logo TEXT, " +
            "name_position TEXT, " +
            "company TEXT, " +
            "valid TEXT" +
            ");";
    /**
     * id_prov takes the id supplied by insertProvinces; AUTOINCREMENT only assigns a value when an
     * insert leaves it out.
     */
    String createProvinsiTable="CREATE TABLE if not exists "+tableProvinsi+" (" +
            "id_prov INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "name TEXT" +
            ");";
    /**
     * Column order id_regency, id_prov, name sets the cursor indexes that getRegencies reads.
     */
    String createRegencyTable="CREATE TABLE if not exists "+tableRegency+" (" +
            "id_regency INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "id_prov INTEGER, " +
            "name TEXT" +
            ");";
    String createIndustryTable="CREATE TABLE if not exists "+tableIndustry+" (" +
            "id_industry INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "name TEXT" +
            ");";
    String createMajorTable="CREATE TABLE if not exists "+tableMajor+" (" +
            "id_major INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "name TEXT" +
            ");";
    String createSelectMajorTable="CREATE TABLE if not exists "+tableSelectMajor+" (" +
            "id_major INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "name TEXT" +
            ");";

    String createSelectNotifTable="CREATE TABLE if not exists "+tableSelectNotif+" (" +
            "nomor INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "name TEXT NOT NULL, " +
            "icon INTEGER, " +
            "type INTEGER, " +
            "id INTEGER" +
            ");";

    /**
     * time is filled with the current UTC timestamp when an insert leaves it out.
     */
    String createRecapNotifTable="CREATE TABLE if not exists "+tableRecapNotif+" (" +
            "nomor INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "name TEXT NOT NULL, " +
            "position TEXT NOT NULL, " +
            "state INTEGER, " +
            "type TEXT," +
            "id INTEGER," +
            "is_call TEXT," +
            "time DATETIME DEFAULT CURRENT_TIMESTAMP" +
            ");";

    /**
     * id_pos has no AUTOINCREMENT, so it is a plain rowid alias, and a second row with the same
     * id_pos is rejected.
     */
    String createJobNotifTable="CREATE TABLE if not exists "+tableJobNotif+" (" +
            "id_pos INTEGER PRIMARY KEY, " +
            "name TEXT, " +
            "active INTEGER " +
            ");";

    /**
     * These are non-static inner classes, so code outside the helper must create them through an
     * instance, as in helper.new ProvinceRow().
     */
    public class ProvinceRow{
        public String id,name;
    }

    public class PlacementRow{
        public String id,name;
    }

    public class RegencyRow{
        public String id,name,provinceId;
    }

    /**
     * Bulk-loads placements into the given database in one transaction, binding id and name to
     * precompiled column indexes instead of building ContentValues for each row.
     */
    public void insertPlacements(SQLiteDatabase db,ArrayList<PlacementRow> obj){
        DatabaseUtils.InsertHelper inserter = new DatabaseUtils.InsertHelper(db, tablePlacement);

        // Get the numeric indexes for each of the columns that we're updating
        final int colID = inserter.getColumnIndex(selectColumns[0]);
        final int colName = inserter.getColumnIndex(selectColumns[1]);

        try
        {
            // Turning off synchronous writes speeds up the many inserts; the finally block sets it
            // back to NORMAL.
            db.execSQL("PRAGMA synchronous=OFF");
            db.setLockingEnabled(false);
            // A single transaction keeps all rows from being committed one by one, and lets a
            // failure partway through drop the whole batch.
            db.beginTransaction();
            for (int i=0; i<obj.size(); i++) {
                // Get the InsertHelper ready to insert a single row
                inserter.prepareForInsert();

                inserter.bind(colID, obj.get(i).id);
                inserter.bind(colName, obj.get(i).name);

                // Insert the row into the database.
                inserter.execute();
            }

            // This is reached only when every row has been executed; if an exception is thrown
            // first, endTransaction rolls the batch back.
            db.setTransactionSuccessful();
        }
        catch (Exception e)
        {
            // The exception is printed and not rethrown, so the caller gets no signal that nothing
            // was stored.
            e.printStackTrace();
        }
        finally
        {
            db.endTransaction();
            db.execSQL("PRAGMA synchronous=NORMAL");
            db.setLockingEnabled(true);
            inserter.close();
        }
    }

    /**
     * Adds one picked placement with its own writable database; nothing checks whether the same id
     * is already stored.
     */
    public void insertPlacementSelect(PlacementItem obj){
        SQLiteDatabase database=this.getWritableDatabase();

        ContentValues values=new ContentValues();
        values.put(selectColumns[0],obj.id);
        values.put(selectColumns[1],obj.name);


        database.insert(tablePlacementSelect,null,values);
    }
    public void insertPositionSelect(PlacementItem obj){
        SQLiteDatabase database=this.getWritableDatabase();

        ContentValues values=new ContentValues();
        values.put(selectColumns[0],obj.id);
        values.put(selectColumns[1],obj.name);
        database.insert(tablePositionSelect,null,values);
    }

    String[] provinceColumns={"id_prov","name"};
    /**
     * Unlike the other bulk loaders this uses no explicit transaction, so each insert commits on
     * its own and rows inserted before a failure stay.
     */
    public void insertProvinces(SQLiteDatabase db,ArrayList<ProvinceRow> row){
        for (int i=0; i<row.size(); i++){
            ContentValues values=new ContentValues();
            values.put(provinceColumns[0],row.get(i).id);
            values.put(provinceColumns[1],row.get(i).name);


            db.insert(tableProvinsi,null,values);
        }

    }

    String[] regencyColumns={"id_regency","id_prov","name"};
    /**
     * Same pattern as insertPlacements, with three columns bound for each regency row.
     */
    public void insertRegencies(SQLiteDatabase db,ArrayList<RegencyRow> obj){

        DatabaseUtils.InsertHelper inserter = new DatabaseUtils.InsertHelper(db, tableRegency);

        // Get the numeric indexes for each of the columns that we're updating
        final int colRegencyId = inserter.getColumnIndex(regencyColumns[0]);
        final int colProvince = inserter.getColumnIndex(regencyColumns[1]);
        final int colRegencyName = inserter.getColumnIndex(regencyColumns[2]);

        try
        {
            db.execSQL("PRAGMA synchronous=OFF");
            db.setLockingEnabled(false);
            db.beginTransaction();
            for (int i=0; i<obj.size(); i++) {
                // Get the InsertHelper ready to insert a single row
                inserter.prepareForInsert();

                // Binding is done by column index, so the order of these bind calls does not have
                // to follow the table's column order.
                inserter.bind(colRegencyId, obj.get(i).id);
                inserter.bind(colRegencyName, obj.get(i).name);
                inserter.bind(colProvince, obj.get(i).provinceId);

                // Insert the row into the database.
                inserter.execute();
            }

            db.setTransactionSuccessful();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            db.endTransaction();
            db.execSQL("PRAGMA synchronous=NORMAL");
            db.setLockingEnabled(true);
            inserter.close();
        }

    }

    /**
     * Integer.valueOf throws NumberFormatException for a non-numeric id; a repeated id_major
     * breaks the primary key, and SQLiteDatabase.insert then returns -1 instead of throwing.
     */
    public void insertSelectMajor(MajorItem item) {
        SQLiteDatabase database=this.getWritableDatabase();

        ContentValues values=new ContentValues();
        values.put("name", item.name);
        values.put("id_major",Integer.valueOf(item.id));


        database.insert(tableSelectMajor,null,values);
    }


    /**
     * Reads every province; column 0 is id_prov and column 1 is name. An empty table skips the
     * loop and returns an empty list.
     */
    public ArrayList<ProvinceRow> getProvinces(){
        ArrayList<ProvinceRow> list=new ArrayList<ProvinceRow>();
        String selectQuery="SELECT  * FROM "+ tableProvinsi;

        SQLiteDatabase db=this.getReadableDatabase();
        Cursor cursor=db.rawQuery(selectQuery,null);
        if (cursor.getCount() > 0) {
            try {
                if (cursor.moveToFirst()) {
                    do {
                        ProvinceRow pr=new ProvinceRow();
                        pr.id=cursor.getString(0);
                        pr.name=cursor.getString(1);
                        list.add(pr);
                    } while (cursor.moveToNext());
                }
            } finally {
                cursor.close();
            }
        }
        // Closes the shared database after the cursor is done, so a later call has to reopen it.
        db.close();
        return list;
    }

    /**
     * Returns the regencies whose id_prov matches idProv. With no wildcard in the pattern, LIKE
     * works as a case-insensitive equality test, so "11" matches only 11. provinceId is left null
     * in each row.
     */
    public ArrayList<RegencyRow> getRegencies(String idProv){
        ArrayList<RegencyRow> list=new ArrayList<RegencyRow>();
        String selectQuery="SELECT  * FROM "+tableRegency+" WHERE id_prov like ?";

        SQLiteDatabase db=this.getReadableDatabase();
        Cursor cursor=db.rawQuery(selectQuery,new String[]{String.valueOf(idProv)});
        if (cursor.getCount() > 0) {
            try {
                if (cursor.moveToFirst()) {
                    do {
                        RegencyRow pr=new RegencyRow();
                        pr.id=cursor.getString(0);
                        // Index 2 is name, because index 1 holds id_prov.
                        pr.name=cursor.getString(2);
                        list.add(pr);
                    } while (cursor.moveToNext());
                }
            } finally {
                cursor.close();
            }
        }
        db.close();
        return list;
    }
    /**
     * Returns all picked placements, skipping the nomor column at index 0.
     */
    public ArrayList<PlacementItem> getPlacementSelects(){
        ArrayList<PlacementItem> list=new ArrayList<PlacementItem>();
        String selectQuery="SELECT  * FROM "+ tablePlacementSelect;

        SQLiteDatabase db=this.getReadableDatabase();
        Cursor cursor=db.rawQuery(selectQuery,null);
        if (cursor.getCount() > 0) {
            try {
                if (cursor.moveToFirst()) {
                    do {
                        PlacementItem pr=new PlacementItem();
                        pr.id=cursor.getString(1);
                        pr.name=cursor.getString(2);
                        list.add(pr);
                    } while (cursor.moveToNext());
                }
            } finally {
                cursor.close();
            }
        }
        db.close();
        return list;
    }

    /**
     * Returns the majors whose name contains the keyword, sorted by name. The keyword is wrapped
     * in percent signs, so "tek" becomes "%tek%" and matches that text anywhere in the name,
     * ignoring ASCII case.
     */
    public ArrayList<MajorItem> searchMajors(String keyword) {
        ArrayList<MajorItem> items=new ArrayList<MajorItem>();
        String selectQuery="SELECT  * FROM "+tableMajor+" WHERE name like ? ORDER BY name ASC";

        SQLiteDatabase db=this.getReadableDatabase();
        Cursor cursor=db.rawQuery(selectQuery,new String[]{"%"+keyword+"%"});
        if (cursor.getCount() > 0) {
            try {
                if (cursor.moveToFirst()) {
                    do {
                        MajorItem item=new MajorItem();
                        item.id=cursor.getString(0);
                        item.name=cursor.getString(1);
                        items.add(item);
                    } while (cursor.moveToNext());
                }
            } finally {
                cursor.close();
            }
        }
        db.close();
        return items;
    }

    /**
     * Substring search over the placement list, using the same pattern building as searchMajors.
     * Rows come from index 1 and 2 because index 0 is nomor.
     */
    public ArrayList<PlacementItem> searchPlacements(String keyword)
    {
        ArrayList<PlacementItem> items=new ArrayList<PlacementItem>();
        String selectQuery="SELECT  * FROM "+tablePlacement+" WHERE name like ? ORDER BY name ASC";

        SQLiteDatabase db=this.getReadableDatabase();
        Cursor cursor=db.rawQuery(selectQuery,new String[]{"%"+keyword+"%"});
        if (cursor.getCount() > 0) {
            try {
                if (cursor.moveToFirst()) {
                    do {
                        PlacementItem item = new PlacementItem();
                        item.id = cursor.getString(1);
                        item.name = cursor.getString(2);
                        items.add(item);
                    } while (cursor.moveToNext());
                }
            } finally {
                cursor.close();
            }
        }
        db.close();
        return items;
    }

    /**
     * Same as searchPlacements, but over the position table.
     */
    public ArrayList<PlacementItem> searchPositions(String keyword)
    {
        ArrayList<PlacementItem> items=new ArrayList<PlacementItem>();
        String selectQuery="SELECT  * FROM "+tablePosition+" WHERE name like ? ORDER BY name ASC";

        SQLiteDatabase db=this.getReadableDatabase();
        Cursor cursor=db.rawQuery(selectQuery,new String[]{"%"+keyword+"%"});
        if (cursor.getCount() > 0) {
            try {
                if (cursor.moveToFirst()) {
                    do {
                        PlacementItem item = new PlacementItem();
                        item.id = cursor.getString(1);
                        item.name = cursor.getString(2);
                        items.add(item);
                    } while (cursor.moveToNext());
                }
            } finally {
                cursor.close();
            }
        }
        db.close();
        return items;
    }

    /**
     * Deletes every row of the major select table; the table itself stays.
     */
    public void clearSelectMajors() {
        SQLiteDatabase db=this.getWritableDatabase();
        db.delete(tableSelectMajor,null,null);
    }


    /**
     * Deletes the whole database file, so the next open runs onCreate again on an empty file.
     */
    public void removeDatabaseFile()
    {
        context.deleteDatabase(DATABASE_NAME);
    }

    public void clearMajors() {
        SQLiteDatabase db=this.getWritableDatabase();
        db.delete(tableMajor,null,null);
    }

    public void clearPlacements()
    {
        SQLiteDatabase database=this.getWritableDatabase();
        database.delete(tablePlacement,null,null);
    }
    public void clearPlacementSelects()
    {
        SQLiteDatabase database=this.getWritableDatabase();
        database.delete(tablePlacementSelect,null,null);
    }
    /**
     * Deletes picked placements whose id starts with idPrefix: "31" becomes "31%", which removes
     * "31" and "3101". A percent or underscore inside idPrefix also works as a wildcard.
     */
    public void deletePlacementSelectsByIdPrefix(String idPrefix){
        SQLiteDatabase database=this.getWritableDatabase();
        database.delete(tablePlacementSelect,"id like ?",new String[]{idPrefix+"%"});
    }
    public void clearPositions()
    {
        SQLiteDatabase database=this.getWritableDatabase();
        database.delete(tablePosition,null,null);
    }
    public void clearPositionSelects()
    {
        SQLiteDatabase database=this.getWritableDatabase();
        database.delete(tablePositionSelect,null,null);
    }
    /**
     * Exact-match delete on the text id; rows sharing that id are all removed.
     */
    public void deletePositionSelect(String id) {
        SQLiteDatabase database=this.getWritableDatabase();
        database.delete(tablePositionSelect,"id = ?",new String[]{String.valueOf(id)});
    }

    /**
     * The id is parsed to an integer before it goes into the where clause, so a non-numeric id
     * throws NumberFormatException.
     */
    public void deleteSelectMajor(String id) {
        SQLiteDatabase db=this.getWritableDatabase();
        db.delete(tableSelectMajor,"id_major ="+Integer.valueOf(id),null);
    }

    /**
     * Counts by fetching every row and asking the cursor for its size, not by running COUNT(*).
     */
    public int countSelectMajors() {
        String countQuery="Select * from "+tableSelectMajor;
        SQLiteDatabase db=this.getWritableDatabase();
        Cursor cursor=db.rawQuery(countQuery,null);
        int count=cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * The text argument is compared with the INTEGER column; SQLite column affinity turns "5" into
     * 5, so the match works.
     */
    public int countSelectMajorsById(String id){
        String countQuery="Select * from "+tableSelectMajor+" WHERE id_major=?";
        SQLiteDatabase db=this.getWritableDatabase();
        Cursor cursor=db.rawQuery(countQuery,new String[]{String.valueOf(id)});
        int count=cursor.getCount();
        cursor.close();
        return count;
    }

    public int countPlacementSelects() {
        String countQuery="Select * from "+tablePlacementSelect;
        SQLiteDatabase db=this.getWritableDatabase();
        Cursor cursor=db.rawQuery(countQuery,null);
        int count=cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * Counts picked placements whose id starts with idPrefix, using the same prefix pattern as
     * deletePlacementSelectsByIdPrefix.
     */
    public int countPlacementSelectsByIdPrefix(String idPrefix){
        String countQuery="Select * from "+tablePlacementSelect+" WHERE id like ?";
        SQLiteDatabase db=this.getWritableDatabase();
        Cursor cursor=db.rawQuery(countQuery,new String[]{idPrefix+"%"});
        int idx=cursor.getCount();
        cursor.close();
        return idx;
    }

    public int countPositionSelects() {
        String countQuery="Select * from "+tablePositionSelect;
        SQLiteDatabase db=this.getWritableDatabase();
        Cursor cursor=db.rawQuery(countQuery,null);
        int count=cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * Returns how many times this exact position id was picked; any value above zero means it is
     * already stored.
     */
    public int countPositionSelectsById(String id){
        String countQuery="Select * from "+tablePositionSelect+" WHERE id=?";
        SQLiteDatabase db=this.getWritableDatabase();
        Cursor cursor=db.rawQuery(countQuery,new String[]{String.valueOf(id)});
        int idx=cursor.getCount();
        cursor.close();
        return idx;
    }
    /**
     * Creates every table. The catch means the first failing statement skips all later ones, and
     * the error is only printed, not passed on.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        try{
            db.execSQL(createCatIndustryTable);

            db.execSQL(createVacancyCompanyTable);
            db.execSQL(createVacancyPositionTable);

            db.execSQL(createProvinsiTable);
            db.execSQL(createRegencyTable);

            db.execSQL(createIndustryTable);
            db.execSQL(createMajorTable);
            db.execSQL(createSelectMajorTable);
            db.execSQL(createSelectNotifTable);
            db.execSQL(createRecapNotifTable);
            db.execSQL(createJobNotifTable);

            db.execSQL(createPlacementTable);
            db.execSQL(createPlacementSelectTable);
            db.execSQL(createPositionTable);
            db.execSQL(createPositionSelectTable);
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Ignores both version numbers and always drops the same set of tables, whatever version is
     * being upgraded from.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int i, int i2) {
        db.execSQL("DROP TABLE IF EXISTS "+tableCatIndustry);

        db.execSQL("DROP TABLE IF EXISTS "+tableVacancyCompany);
        db.execSQL("DROP TABLE IF EXISTS "+tableVacancyPosition);

        db.execSQL("DROP TABLE IF EXISTS "+tableProvinsi);
        db.execSQL("DROP TABLE IF EXISTS "+tableRegency);
        db.execSQL("DROP TABLE IF EXISTS "+tableIndustry);

        db.execSQL("DROP TABLE IF EXISTS "+tableMajor);
        db.execSQL("DROP TABLE IF EXISTS "+tableSelectMajor);

        db.execSQL("DROP TABLE IF EXISTS "+tableRecapNotif);

        db.execSQL("DROP TABLE IF EXISTS "+ tablePlacement);
        db.execSQL("DROP TABLE IF EXISTS "+tablePlacementSelect);
        db.execSQL("DROP TABLE IF EXISTS "+tablePosition);
        db.execSQL("DROP TABLE IF EXISTS "+tablePositionSelect);
        // Recreates the dropped tables empty. select_notif and job_notif are not dropped, so IF
        // NOT EXISTS leaves them with their old rows.
        onCreate(db);
    }
}
