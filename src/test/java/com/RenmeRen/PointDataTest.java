/*
 * Tests how pen points reach the database and how they are read back. Helpers write a book and its
 * page through the DB helpers, replay a stroke on a connected pen as a down point, moves and an up
 * point, and count or list t_point rows through PointDBHelper. The tests check the book code
 * stored with each point, the batching of offline points, the page-to-book cache, executeSql rows,
 * and snapshots rendered as JPEG files in the app's files directory.
 */
package com.RenmeRen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.RenmeRen.sqlitedb.entity.BookModel;
import com.RenmeRen.sqlitedb.entity.PageModel;
import com.RenmeRen.sqlitedb.helper.db.BookDBHelper;
import com.RenmeRen.sqlitedb.helper.db.PageDBHelper;
import com.RenmeRen.sqlitedb.helper.db.PointDBHelper;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.tstudy.blepenlib.callback.BlePenStreamCallback;
import com.tstudy.blepenlib.data.CoordinateInfo;

import org.json.JSONObject;
import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Strokes into file.db, the page-to-book cache, queries and snapshots. */
public class PointDataTest extends HostTestBase {
    /**
     * The page every test writes to. SQL selects that page's points in insertion order and takes
     * the page code as its one bind argument.
     */
    private static final String PAGE = "0.1.2.3";
    private static final String SQL = "select * from t_point where page_code = ? order by id";

    /** A book and its page in t_book and t_page; returns the book's code. */
    private String bookWithPage(String pageCode) {
        BookDBHelper books = new BookDBHelper(app);
        BookModel book = new BookModel();
        book.setBookName("book of " + pageCode);
        // Only the name is set here, so the generated book code is read back by matching the
        // returned id among the first 100 books. If the book is not among them, bookCode stays
        // null.
        long id = books.insertRecord(book);
        String bookCode = null;
        for (BookModel each : books.selectAll(1, 100)) {
            if (each.getId() == id) {
                bookCode = each.getBookCode();
            }
        }
        PageModel page = new PageModel();
        page.setBookCode(bookCode);
        page.setPageCode(pageCode);
        new PageDBHelper(app).insertRecord(page);
        return bookCode;
    }

    /** Each stored point's book code, in order. */
    private List<String> storedBookCodes() {
        List<String> codes = new ArrayList<>();
        // Ordering by id gives insertion order, which the cache test's expected list relies on.
        try (Cursor cursor = new PointDBHelper(app).getDB(false).rawQuery("select book_code from t_point order by id", null)) {
            while (cursor.moveToNext()) {
                codes.add(cursor.getString(0));
            }
        }
        return codes;
    }

    private int count(String table) {
        // The table name is joined into the query text, and it is only called with fixed names
        // here.
        try (Cursor cursor = new PointDBHelper(app).getDB(false).rawQuery("select count(*) from " + table, null)) {
            cursor.moveToFirst();
            return cursor.getInt(0);
        }
    }

    /**
     * xy holds flat x,y pairs: stroke(pen, PAGE, 10, 10, 20, 20) sends a -26 point, moves at
     * (10,10) and (20,20) with -114, then a -25 point.
     */
    private void stroke(BlePenStreamCallback pen, String page, int... xy) {
        pen.onCoordDraw(point(-26, page, 0, 0));
        for (int i = 0; i < xy.length; i += 2) {
            pen.onCoordDraw(point(-114, page, xy[i], xy[i + 1]));
        }
        pen.onCoordDraw(point(-25, page, 0, 0));
    }

    @Test
    public void strokeIsStoredWithItsBookAndNote() {
        String bookCode = bookWithPage(PAGE);
        BlePenStreamCallback pen = connectPen("00:11:22:33:44:55");
        Result result = new Result();
        config.setNoteCode("note-1", promise(result));
        // Three moves are expected to give three penMove events and three stored points, each
        // carrying the page's book code. With a note code set, three rows are also expected in
        // t_note_point.
        stroke(pen, PAGE, 10, 10, 20, 20, 30, 30);
        assertEquals(1, events("penDown").size());
        assertEquals(1, events("penUp").size());
        List<Object> moves = events("penMove");
        assertEquals(3, moves.size());
        assertEquals(bookCode, ((ReadableMap) moves.get(0)).getString("bookCode"));
        assertEquals(List.of(bookCode, bookCode, bookCode), storedBookCodes());
        assertEquals(3, count("t_note_point"));
    }

    private static CoordinateInfo offline(int x, int y, int current, int all) {
        CoordinateInfo info = point(-114, PAGE, x, y);
        // Marks a point as offline and gives its position within the offline transfer as current
        // out of all.
        info.isOFFLine = true;
        info.offLineDateCurrentSize = current;
        info.offLineDataAllSize = all;
        return info;
    }

    @Test
    public void offlinePointsAreStoredInOneBatchAtTheLastPacketOrOnDisconnect() {
        BlePenStreamCallback pen = connectPen("00:11:22:33:44:55");
        pen.onCoordDraw(offline(10, 10, 1, 30));
        pen.onCoordDraw(offline(20, 20, 2, 30));
        // Points 1 and 2 of 30 stay pending. The point at 22 of 30 writes all three at once, as
        // the test expects.
        assertEquals(0, count("t_point"));
        pen.onCoordDraw(offline(30, 30, 22, 30));
        assertEquals(3, count("t_point"));
        // A new point after that write stays pending; disconnecting writes it, bringing the count
        // to 4.
        pen.onCoordDraw(offline(40, 40, 1, 30));
        assertEquals(3, count("t_point"));
        operate.disconnectPen(promise(new Result()));
        assertEquals(4, count("t_point"));
    }

    @Test
    public void pageToBookCacheIsDroppedByBookOrWhole() {
        // Trace: the first stroke caches PAGE under first. After the page is moved to a second
        // book, the cache still gives first. deleteBookCode(first) drops that entry, so the third
        // stroke gets second. After the page moves again, resetBookCodeMap clears the whole cache,
        // so the fourth stroke gets third.
        String first = bookWithPage(PAGE);
        BlePenStreamCallback pen = connectPen("00:11:22:33:44:55");
        stroke(pen, PAGE, 10, 10);
        new PageDBHelper(app).deleteRecord(PAGE);
        String second = bookWithPage(PAGE);
        stroke(pen, PAGE, 20, 20);
        Result result = new Result();
        operate.deleteBookCode(first, promise(result));
        assertEquals(true, result.map().getBoolean("success"));
        stroke(pen, PAGE, 30, 30);
        new PageDBHelper(app).deleteRecord(PAGE);
        String third = bookWithPage(PAGE);
        operate.resetBookCodeMap(promise(result));
        assertEquals(true, result.map().getBoolean("success"));
        stroke(pen, PAGE, 40, 40);
        assertEquals(List.of(first, first, second, third), storedBookCodes());
    }

    @Test
    public void executeSqlGivesEachRowAsJsonAndRejectsBadSql() throws Exception {
        stroke(connectPen("00:11:22:33:44:55"), PAGE, 10, 15, 20, 25);
        Result result = new Result();
        // Each row comes back as a JSON string of its columns. Row 1 is the second point, (20,25),
        // so pointY is the string "25".
        operate.executeSql(SQL, JavaOnlyArray.of(PAGE), promise(result));
        ReadableArray rows = (ReadableArray) result.value;
        assertEquals(2, rows.size());
        assertEquals("25", new JSONObject(rows.getString(1)).getString("pointY"));
        // A missing table rejects the promise; null is accepted for the bind arguments here.
        operate.executeSql("select * from no_such_table", null, promise(result));
        assertEquals("reject", result.how);
    }

    @Test
    public void createSnapshotDrawsTheStrokeOverTheBackground() throws Exception {
        stroke(connectPen("00:11:22:33:44:55"), PAGE, 20, 50, 60, 50, 100, 50);
        Result result = new Result();
        // The stroke runs along y=50 from x=20 to x=100, so pixel (60,50) must be dark in its low
        // byte. Pixel (60,90), off the stroke, must be light in both its low and red bytes. The
        // image width is expected to be 120.
        operate.createSnapshot(SQL, JavaOnlyArray.of(PAGE), "page.jpg", 120, 100, 0, 0, 1.0, "SIZE_CODE_A5", callback(result));
        assertEquals(0, result.code());
        byte[] jpeg = Files.readAllBytes(new File(app.getFilesDir(), "page.jpg").toPath());
        Bitmap image = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        assertEquals(120, image.getWidth());
        int stroke = image.getPixel(60, 50);
        int paper = image.getPixel(60, 90);
        assertTrue(Integer.toHexString(stroke), (stroke & 0xFF) < 80);
        assertTrue(Integer.toHexString(paper), (paper & 0xFF) > 200 && ((paper >> 16) & 0xFF) > 200);
        // An empty file name gives code 1.
        operate.createSnapshot(SQL, JavaOnlyArray.of(PAGE), "", 120, 100, 0, 0, 1.0, "SIZE_CODE_A5", callback(result));
        assertEquals(1, result.code());
    }

    /**
     * Polls up to 200 times every 50 ms, about ten seconds, because the batch finishes off the
     * test thread; returns whether the event ever arrived.
     */
    private boolean waitFor(String event) throws InterruptedException {
        for (int i = 0; i < 200 && events(event).isEmpty(); i++) {
            Thread.sleep(50);
        }
        return !events(event).isEmpty();
    }

    @Test
    public void batchSnapshotReportsEachFileThenAll() throws Exception {
        stroke(connectPen("00:11:22:33:44:55"), PAGE, 20, 50, 60, 50);
        // The third entry names a missing table and has no args, so it is expected to fail while
        // a.jpg and b.jpg succeed.
        JavaOnlyArray files = JavaOnlyArray.of(
                JavaOnlyMap.of("sql", SQL, "fileName", "a.jpg", "pageCode", PAGE, "args", JavaOnlyArray.of(PAGE)),
                JavaOnlyMap.of("sql", SQL, "fileName", "b.jpg", "pageCode", PAGE, "args", JavaOnlyArray.of(PAGE)),
                JavaOnlyMap.of("sql", "select * from no_such_table", "fileName", "c.jpg", "pageCode", PAGE));
        JavaOnlyMap info = JavaOnlyMap.of("sizeCode", "B5", "pointNumX", 80, "pointNumY", 60, "offsetX", 0, "offsetY", 0);
        operate.batchCreateSnapshot(files, info, callback(new Result()));
        assertTrue(waitFor("batchSnapshotAllFinished"));
        assertEquals(1, events("batchSnapshotTaskStarted").size());
        assertEquals(2, events("batchSnapshotSuccess").size());
        assertEquals(2, ((ReadableMap) events("batchSnapshotAllFinished").get(0)).getArray("successList").size());
        assertEquals("c.jpg", ((ReadableMap) events("batchSnapshotAllFinished").get(0)).getArray("failedList").getString(0));
        assertTrue(new File(app.getFilesDir(), "b.jpg").isFile());
        // snapshotInfo lacks offsetY. The refusal is read at index 1, so one batchSnapshotFailed
        // event was recorded before it.
        operate.batchCreateSnapshot(files, JavaOnlyMap.of("sizeCode", "B5", "pointNumX", 80, "pointNumY", 60, "offsetX", 0),
                callback(new Result()));
        assertEquals("snapshotInfo中{ offsetY } 缺失", ((ReadableMap) events("batchSnapshotFailed").get(1)).getString("message"));
    }
}
