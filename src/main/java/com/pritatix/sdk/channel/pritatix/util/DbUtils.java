/*
 * Stores saved login accounts in one SQLite table inside the app's files directory and serves them
 * through a single shared instance. Every public method first calls openDb, which opens the
 * database and creates the table if it is missing, then reads or changes rows, and finally closes
 * the handle held in the shared db field. Accounts are written by deleting any row with the same
 * username and inserting a fresh one, so the most recently saved account becomes the last row.
 * isUserLogin and userLogout act only on that last row, which they treat as the current account.
 */
package com.pritatix.sdk.channel.pritatix.util;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pritatix.sdk.channel.pritatix.bean.UserBean;
import com.pritatix.sdk.util.BaseUtil;

import java.util.ArrayList;
import java.util.List;

public class DbUtils {
    
    /**
     * Created lazily by defaultDB; every caller shares this one instance and its db handle.
     */
    private static DbUtils _instance = null;
    
    /**
     * Valid only between openDb and close within a single public call; helpers such as insertData
     * and queryAllAccount close it themselves.
     */
    SQLiteDatabase db;
    /**
     * Columns are read back by name through getColumnIndex, so renaming one here also means
     * changing every getString lookup below. Warning time and count are stored as text.
     */
    String createDatabaseSql = "create table pritatix_sdk_user (id integer primary key autoincrement, username varchar(50),userpwd varchar(50),sid varchar(50),bind varchar(50), userkey varchar(255), warntime varchar(20), warncount varchar(10))";
    String insertDatabaseSql = "insert into pritatix_sdk_user (username,userpwd,sid,bind,userkey,warntime,warncount) values (?,?,?,?,?,?,?)";
    /**
     * Has no ORDER BY, so the "last row" read by moveToLast is simply the last row this query
     * returns.
     */
    String queryDatabaseSql = "select * from pritatix_sdk_user";
    String queryBySidDatabaseSql = "select * from pritatix_sdk_user";
    String dropDatabaseSql = "DROP TABLE IF EXISTS pritatix_sdk_user";
    /**
     * Returns one row holding a count; 0 means the table does not exist yet.
     */
    String tabbleIsExist = "SELECT COUNT(*) FROM sqlite_master where type='table' and name='pritatix_sdk_user'";
    
    /**
     * Checks both null and isOpen, so calling it again after a helper has already closed the
     * handle does nothing.
     */
    private void close() {
        if (db != null) {
            if (db.isOpen()) {
                db.close();
            }
        }
    }
    
    /**
     * Synchronized so that concurrent first calls create only one instance; the other methods are
     * not synchronized.
     */
    public synchronized static DbUtils defaultDB() {
        if (_instance == null) {
            _instance = new DbUtils();
        }
        return _instance;
    }
    
    /**执行插入操作*/
    private void insertData(SQLiteDatabase db, UserBean ub) {
        // Scans every row for the username so that its stored warntime and warncount carry over
        // into the new row, because those two columns are never taken from ub here. For example,
        // an existing "a" with warncount "2" is reinserted with "2"; a new username gets "" and
        // "0".
        Cursor cursor = db.rawQuery(queryDatabaseSql, null);
        boolean isExistUsername = false;
        // 保留已存储的警告信息
        String db_warncount = "0";
        String db_warntime = "";
        while (cursor.moveToNext()) {
            String curUsername = cursor.getString(cursor.getColumnIndex("username"));
            if (curUsername.equals(ub.getUsername())) {
                isExistUsername = true;
                db_warntime = cursor.getString(cursor.getColumnIndex("warntime"));
                db_warncount = cursor.getString(cursor.getColumnIndex("warncount"));
                break;
            }
        }
        cursor.close();
        // Deleting and then reinserting gives the account a new autoincrement id, which moves it
        // to the end of the table.
        if (isExistUsername) {// 如果存在则删除，腾号
            db.delete("pritatix_sdk_user", "username=?", new String[]{ub.getUsername()});
        }
        db.execSQL(insertDatabaseSql, new String[]{ub.getUsername(), ub.getUserpwd(), ub.getSid(), ub.getBind(), ub.getKey(), db_warntime, db_warncount});// insert
        // Closes the shared handle, so the caller's own close() later finds it already closed.
        close();
    }
    
    /** 获取底层数据对应实例 open or create
     * @return true 成功 false 失败 */
    private boolean openDb(Activity context) {
        boolean isSuccess = true;
        try {
            // An open handle is reused; otherwise the database file is opened, or created, in the
            // app's files directory.
            if (db == null || !db.isOpen()) {
                db = SQLiteDatabase.openOrCreateDatabase(context.getFilesDir().toString() + "/leitingsdk.db3", null);
            }
            // 判断表格已存在
            Cursor c = db.rawQuery(tabbleIsExist, null);
            // The table is created when the count query returns no row or a count of 0.
            if (!c.moveToNext() || c.getInt(0) <= 0) {// 不存在要创建的表格
                db.execSQL(createDatabaseSql);
            }
            c.close();
        }
        catch (Exception e) {
            BaseUtil.logErrorMsg(ConstantUtil.TAG, "openDb  异常信息", e);
            // On any exception the error is logged and false is returned; nothing here retries.
            isSuccess = false;
        }
        return isSuccess;
    }
    
    /** 将账号信息全部查询出来 */
    private List<UserBean> queryAllAccount(SQLiteDatabase db) {
        // Fills only the name, password, sid, bind and key fields; warning time and count are left
        // unset. The handle is closed before returning, so the list is all a caller gets back.
        List<UserBean> accountlist = new ArrayList<UserBean>();
        Cursor cursor = db.rawQuery(queryDatabaseSql, null);
        UserBean ub;
        while (cursor.moveToNext()) {
            ub = new UserBean();
            ub.setUsername(cursor.getString(cursor.getColumnIndex("username")));
            ub.setUserpwd(cursor.getString(cursor.getColumnIndex("userpwd")));
            ub.setSid(cursor.getString(cursor.getColumnIndex("sid")));
            ub.setBind(cursor.getString(cursor.getColumnIndex("bind")));
            ub.setKey(cursor.getString(cursor.getColumnIndex("userkey")));
            accountlist.add(ub);
        }
        cursor.close();
        close();
        return accountlist;
    }
    
    /**判断传入 ub 所对应的数据是否存在于DB中，存在将返回true，*/
    private boolean queryIsExistData(SQLiteDatabase db, UserBean ub) {
        boolean isExist = false;
        Cursor cursor = db.rawQuery(queryDatabaseSql, null);
        // Only the last row is checked. An empty or null username or sid in ub matches anything,
        // and sid is compared only after the username has matched. With no rows, the result is
        // false.
        if (cursor.moveToLast()) {
            // 判断账号和sid是否为空，不为空再判断数据库中最后一条记录是否与之匹配
            boolean nameCheck = false;
            if (ub.getUsername() == null || "".equals(ub.getUsername())) {// 无username信息传入，则不需要进行数据库中username的验证
                nameCheck = true;
            }
            else {
                if (cursor.getString(cursor.getColumnIndex("username")).equals(ub.getUsername())) {
                    nameCheck = true;
                }
            }
            boolean sidCheck = false;
            if (ub.getSid() == null || "".equals(ub.getSid())) {
                sidCheck = true;
            }
            else {
                if (nameCheck && cursor.getString(cursor.getColumnIndex("sid")).equals(ub.getSid())) {
                    sidCheck = true;
                }
            }
            if (nameCheck && sidCheck) {
                isExist = true;
                // Overwrites the caller's bean with the stored values. This is how a caller that
                // passed only a username receives the stored sid and key.
                ub.setUsername(cursor.getString(cursor.getColumnIndex("username")));
                ub.setUserpwd(cursor.getString(cursor.getColumnIndex("userpwd")));
                ub.setSid(cursor.getString(cursor.getColumnIndex("sid")));
                ub.setBind(cursor.getString(cursor.getColumnIndex("bind")));
                ub.setKey(cursor.getString(cursor.getColumnIndex("userkey")));
            }
        }
        cursor.close();
        return isExist;
    }
    
    /** 删除数据库中全部账号数据 */
    public void deleteAll(Activity context) {
        openDb(context);
        // Removes every row but keeps the table.
        db.delete("pritatix_sdk_user", null, null);
        close();
    }
    
    /** 根据传入的用户名将数据从数据库中全部删除*/
    public void deleteByUsername(Activity context, String username) {
        openDb(context);
        UserBean ub = new UserBean();
        ub.setUsername(username);
        try {
            // Scans first to confirm the name exists; the delete then removes every row with that
            // username, not just the first match.
            Cursor cursor = db.rawQuery(queryDatabaseSql, null);
            while (cursor.moveToNext()) {
                String curUsername = cursor.getString(cursor.getColumnIndex("username"));
                if (curUsername.equals(username)) {
                    db.delete("pritatix_sdk_user", "username=?", new String[]{ub.getUsername()});
                    break;
                }
            }
            cursor.close();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        close();
    }
    
    public String getPwdByUsername(Activity context, String username) {
        openDb(context);
        // Returns "" rather than null when no saved account has this username.
        String userpwd = "";
        List<UserBean> listubs = queryAllAccount(db);
        for (UserBean ub : listubs) {
            if (ub.getUsername().equals(username)) {
                userpwd = ub.getUserpwd();
                break;
            }
        }
        return userpwd;
    }
    
    /** 获取当前已经保存的其他账号信息 */
    public List<UserBean> getSavedAccount(Activity context) {
        // The list follows the row order of queryDatabaseSql and has no warning fields filled in.
        openDb(context);
        return queryAllAccount(db);
    }
    
    /**判断用户是否是已经登录过，判断存在DB中的用户数据是否与传入的数据匹配 */
    public boolean isUserLogin(Activity context, UserBean ub) {
        boolean isUserLogin = false;
        openDb(context);
        try {
            // Any exception leaves the result false, so a failed query counts as "not logged in".
            isUserLogin = queryIsExistData(db, ub);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        close();
        return isUserLogin;
    }
    
    /**新的用户登录*/
    public void newUserLogin(Activity context, UserBean ub) {
        openDb(context);
        try {
            // If the insert throws, the table is dropped and recreated, which erases every saved
            // account before the insert is retried. A second failure is swallowed, leaving the
            // table empty.
            insertData(db, ub);
        }
        catch (Exception e) {
            // 先打开处理防止没有表格情况
            openDb(context);
            try {// 执行删除表格和创建表格操作
                db.execSQL(dropDatabaseSql);
                db.execSQL(createDatabaseSql);
                insertData(db, ub);
            }
            catch (Exception e1) {}
        }
        close();
    }
    
    /**查询特定数据，*/
    public UserBean queryByUsername(Activity context, String username) {
        // Returns null when no row matches or the query throws. Unlike queryAllAccount, it also
        // copies the warning time and count.
        openDb(context);
        UserBean ub = new UserBean();
        ub.setUsername(username);
        boolean flag = false;
        try {
            Cursor cursor = db.rawQuery(queryDatabaseSql, null);
            while (cursor.moveToNext()) {
                String curUsername = cursor.getString(cursor.getColumnIndex("username"));
                if (curUsername.equals(username)) {
                    ub.setUserpwd(cursor.getString(cursor.getColumnIndex("userpwd")));
                    ub.setSid(cursor.getString(cursor.getColumnIndex("sid")));
                    ub.setBind(cursor.getString(cursor.getColumnIndex("bind")));
                    ub.setKey(cursor.getString(cursor.getColumnIndex("userkey")));
                    ub.setWarnEndDate(cursor.getString(cursor.getColumnIndex("warntime")));
                    ub.setWarnCount(cursor.getString(cursor.getColumnIndex("warncount")));
                    flag = true;
                    break;
                }
            }
            cursor.close();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        close();
        return flag ? ub : null;
    }
    
    /**用户登录操作后，更新本地用户信息*/
    public void updateUserLogin(Activity context, UserBean ub) {
        // Unlike insertData, this writes the warning fields from ub and so replaces the stored
        // ones. The delete and insert together also move the account to the end of the table.
        openDb(context);
        boolean isExitUser = false;// 此用户是否存在数据库中
        try {
            Cursor cursor = db.rawQuery(queryDatabaseSql, null);
            while (cursor.moveToNext()) {
                String curUsername = cursor.getString(cursor.getColumnIndex("username"));
                if (curUsername.equals(ub.getUsername())) {
                    isExitUser = true;
                    break;
                }
            }
            if (isExitUser) {// 用户已经存在，只覆盖本地数据操作
                db.delete("pritatix_sdk_user", "username=?", new String[]{ub.getUsername()});
            }
            db.execSQL(insertDatabaseSql, new String[]{ub.getUsername(), ub.getUserpwd(), ub.getSid(), ub.getBind(), ub.getKey(), ub.getWarnEndDate(), ub.getWarnCount()});
            cursor.close();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        close();
    }
    
    /**让数据库中存储的的sid为空，来达到 退出效果 */
    public void userLogout(Activity context) {
        openDb(context);
        try {
            // 只清空sid 因为选择账号功能中肯定是存在本地的数据库的，所以直接取最后一条数据
            Cursor cursor = db.rawQuery(queryDatabaseSql, null);
            // Only the last row's username is used, but the update matches on username, so every
            // row with that name has its sid blanked. Afterwards, isUserLogin with a non-empty sid
            // no longer matches that account.
            if (cursor.moveToLast()) {
                String curUsername = cursor.getString(cursor.getColumnIndex("username"));
                ContentValues cv = new ContentValues();
                cv.put("username", curUsername);
                cv.put("sid", "");
                db.update("pritatix_sdk_user", cv, "username=?", new String[]{curUsername});
            }
            cursor.close();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        close();
    }
}
