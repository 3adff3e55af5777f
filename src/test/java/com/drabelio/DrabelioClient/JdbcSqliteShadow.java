package com.drabelio.DrabelioClient;

import android.database.CursorWindow;
import android.database.sqlite.SQLiteConnection;
import android.database.sqlite.SQLiteDoneException;
import android.database.sqlite.SQLiteException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Test support: Robolectric's SQLite runs on a native library that has no build for every machine
 * (none for Linux aarch64). This shadow of SQLiteConnection runs the app's SQL on the SQLite of the
 * sqlite-jdbc driver instead, and fills Robolectric's plain-Java (LEGACY) CursorWindow. Use it with
 * {@code @SQLiteMode(LEGACY)} and {@code @Config(shadows = JdbcSqliteShadow.class)}.
 */
@Implements(value = SQLiteConnection.class, isInAndroidSdk = false)
public class JdbcSqliteShadow {
    private static final AtomicLong IDS = new AtomicLong();
    private static final Map<Long, Connection> CONNECTIONS = new ConcurrentHashMap<>();
    private static final Map<Long, PreparedStatement> STATEMENTS = new ConcurrentHashMap<>();
    private static final Map<Long, String[]> COLUMNS = new ConcurrentHashMap<>();

    private static Connection connection(long ptr) {
        return CONNECTIONS.get(ptr);
    }

    private static PreparedStatement statement(long ptr) {
        return STATEMENTS.get(ptr);
    }

    private static SQLiteException fail(SQLException e) {
        return new SQLiteException(e.getMessage(), e);
    }

    @Implementation
    protected static long nativeOpen(String path, int openFlags, String label, boolean enableTrace,
                                     boolean enableProfile, int lookasideSlotSize, int lookasideSlotCount) {
        try {
            Connection c = DriverManager.getConnection("jdbc:sqlite:" + path);
            long ptr = IDS.incrementAndGet();
            CONNECTIONS.put(ptr, c);
            return ptr;
        } catch (SQLException e) {
            throw fail(e);
        }
    }

    @Implementation
    protected static void nativeClose(long connectionPtr) {
        try {
            Connection c = CONNECTIONS.remove(connectionPtr);
            if (c != null) {
                c.close();
            }
        } catch (SQLException e) {
            throw fail(e);
        }
    }

    @Implementation
    protected static void nativeRegisterLocalizedCollators(long connectionPtr, String locale) {
    }

    @Implementation
    protected static long nativePrepareStatement(long connectionPtr, String sql) {
        try {
            // Android re-sorts its own tables by a LOCALIZED collation that this SQLite lacks: nothing to do
            PreparedStatement s = connection(connectionPtr).prepareStatement(
                    sql.trim().equalsIgnoreCase("REINDEX LOCALIZED") ? "SELECT 0 WHERE 0" : sql);
            String[] names = new String[0];
            try {
                // read now: once the statement has run, the driver's metadata may be gone
                java.sql.ResultSetMetaData meta = s.getMetaData();
                names = new String[meta.getColumnCount()];
                for (int i = 0; i < names.length; i++) {
                    names[i] = meta.getColumnName(i + 1);
                }
            } catch (SQLException e) {
                // a statement that returns no rows
            }
            long ptr = IDS.incrementAndGet();
            STATEMENTS.put(ptr, s);
            COLUMNS.put(ptr, names);
            return ptr;
        } catch (SQLException e) {
            throw fail(e);
        }
    }

    @Implementation
    protected static void nativeFinalizeStatement(long connectionPtr, long statementPtr) {
        try {
            PreparedStatement s = STATEMENTS.remove(statementPtr);
            COLUMNS.remove(statementPtr);
            if (s != null) {
                s.close();
            }
        } catch (SQLException e) {
            throw fail(e);
        }
    }

    @Implementation
    protected static int nativeGetParameterCount(long connectionPtr, long statementPtr) {
        try {
            return statement(statementPtr).getParameterMetaData().getParameterCount();
        } catch (SQLException e) {
            throw fail(e);
        }
    }

    @Implementation
    protected static boolean nativeIsReadOnly(long connectionPtr, long statementPtr) {
        return false;
    }

    @Implementation
    protected static boolean nativeUpdatesTempOnly(long connectionPtr, long statementPtr) {
        return false;
    }

    @Implementation
    protected static int nativeGetColumnCount(long connectionPtr, long statementPtr) {
        return COLUMNS.get(statementPtr).length;
    }

    @Implementation
    protected static String nativeGetColumnName(long connectionPtr, long statementPtr, int index) {
        return COLUMNS.get(statementPtr)[index];
    }

    private static void bind(long statementPtr, int index, Object value) {
        try {
            statement(statementPtr).setObject(index, value);
        } catch (SQLException e) {
            throw fail(e);
        }
    }

    @Implementation
    protected static void nativeBindNull(long connectionPtr, long statementPtr, int index) {
        bind(statementPtr, index, null);
    }

    @Implementation
    protected static void nativeBindLong(long connectionPtr, long statementPtr, int index, long value) {
        bind(statementPtr, index, value);
    }

    @Implementation
    protected static void nativeBindDouble(long connectionPtr, long statementPtr, int index, double value) {
        bind(statementPtr, index, value);
    }

    @Implementation
    protected static void nativeBindString(long connectionPtr, long statementPtr, int index, String value) {
        bind(statementPtr, index, value);
    }

    @Implementation
    protected static void nativeBindBlob(long connectionPtr, long statementPtr, int index, byte[] value) {
        bind(statementPtr, index, value);
    }

    @Implementation
    protected static void nativeResetStatementAndClearBindings(long connectionPtr, long statementPtr) {
        try {
            statement(statementPtr).clearParameters();
        } catch (SQLException e) {
            throw fail(e);
        }
    }

    /** Runs the statement; its first row, or null when it gives none. */
    private static Object[] run(long statementPtr) {
        try {
            PreparedStatement s = statement(statementPtr);
            if (!s.execute()) {
                return null;
            }
            try (ResultSet rows = s.getResultSet()) {
                return rows.next() ? new Object[]{rows.getObject(1)} : null;
            }
        } catch (SQLException e) {
            throw fail(e);
        }
    }

    @Implementation
    protected static void nativeExecute(long connectionPtr, long statementPtr, boolean isPragmaStmt) {
        run(statementPtr);
    }

    @Implementation
    protected static long nativeExecuteForLong(long connectionPtr, long statementPtr) {
        Object[] row = run(statementPtr);
        if (row == null) {
            throw new SQLiteDoneException();
        }
        return row[0] == null ? 0 : ((Number) row[0]).longValue();
    }

    @Implementation
    protected static String nativeExecuteForString(long connectionPtr, long statementPtr) {
        Object[] row = run(statementPtr);
        if (row == null) {
            throw new SQLiteDoneException();
        }
        return row[0] == null ? null : row[0].toString();
    }

    @Implementation
    protected static int nativeExecuteForChangedRowCount(long connectionPtr, long statementPtr) {
        run(statementPtr);
        try {
            return Math.max(0, statement(statementPtr).getUpdateCount());
        } catch (SQLException e) {
            throw fail(e);
        }
    }

    @Implementation
    protected static long nativeExecuteForLastInsertedRowId(long connectionPtr, long statementPtr) {
        if (nativeExecuteForChangedRowCount(connectionPtr, statementPtr) <= 0) {
            return -1;
        }
        try (ResultSet id = connection(connectionPtr).createStatement().executeQuery("SELECT last_insert_rowid()")) {
            id.next();
            return id.getLong(1);
        } catch (SQLException e) {
            throw fail(e);
        }
    }

    private static void put(String method, long windowPtr, Class<?> type, Object value, int row, int column) {
        ReflectionHelpers.callStaticMethod(CursorWindow.class, method, ClassParameter.from(long.class, windowPtr),
                ClassParameter.from(type, value), ClassParameter.from(int.class, row), ClassParameter.from(int.class, column));
    }

    /** Puts the rows from startPos on into the window; answers startPos in the high half, the row count in the low. */
    @Implementation
    protected static long nativeExecuteForCursorWindow(long connectionPtr, long statementPtr, long windowPtr,
                                                       int startPos, int requiredPos, boolean countAllRows) {
        ClassParameter<Long> window = ClassParameter.from(long.class, windowPtr);
        try (ResultSet rows = statement(statementPtr).executeQuery()) {
            int columns = rows.getMetaData().getColumnCount();
            ReflectionHelpers.callStaticMethod(CursorWindow.class, "nativeClear", window);
            ReflectionHelpers.callStaticMethod(CursorWindow.class, "nativeSetNumColumns", window,
                    ClassParameter.from(int.class, columns));
            int total = 0;
            for (; rows.next(); total++) {
                if (total < startPos) {
                    continue;
                }
                ReflectionHelpers.callStaticMethod(CursorWindow.class, "nativeAllocRow", window);
                int row = total - startPos;
                for (int c = 0; c < columns; c++) {
                    Object value = rows.getObject(c + 1);
                    if (value == null) {
                        ReflectionHelpers.callStaticMethod(CursorWindow.class, "nativePutNull", window,
                                ClassParameter.from(int.class, row), ClassParameter.from(int.class, c));
                    } else if (value instanceof Integer || value instanceof Long) {
                        put("nativePutLong", windowPtr, long.class, ((Number) value).longValue(), row, c);
                    } else if (value instanceof Number) {
                        put("nativePutDouble", windowPtr, double.class, ((Number) value).doubleValue(), row, c);
                    } else if (value instanceof byte[]) {
                        put("nativePutBlob", windowPtr, byte[].class, value, row, c);
                    } else {
                        put("nativePutString", windowPtr, String.class, value.toString(), row, c);
                    }
                }
            }
            return ((long) startPos << 32) | (total & 0xFFFFFFFFL);
        } catch (SQLException e) {
            throw fail(e);
        }
    }

    @Implementation
    protected static int nativeGetDbLookaside(long connectionPtr) {
        return 0;
    }

    @Implementation
    protected static void nativeCancel(long connectionPtr) {
    }

    @Implementation
    protected static void nativeResetCancel(long connectionPtr, boolean cancelable) {
    }
}
