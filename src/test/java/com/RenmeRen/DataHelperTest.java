/*
 * Exercises the five SQLite helpers on the fresh application HostTestBase gives each test, so
 * every table starts empty. Each test inserts a batch and one more row, lists them with (1, 10),
 * filters with a model where two or more fields are set, then deletes one row and a comma-joined
 * group, and checks what is left. Several asserts only hold if the listing comes back newest
 * first.
 */
package com.RenmeRen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.RenmeRen.sqlitedb.entity.BookModel;
import com.RenmeRen.sqlitedb.entity.NoteModel;
import com.RenmeRen.sqlitedb.entity.PageModel;
import com.RenmeRen.sqlitedb.entity.PenModel;
import com.RenmeRen.sqlitedb.entity.PointModel;
import com.RenmeRen.sqlitedb.helper.db.BookDBHelper;
import com.RenmeRen.sqlitedb.helper.db.NoteDBHelper;
import com.RenmeRen.sqlitedb.helper.db.PageDBHelper;
import com.RenmeRen.sqlitedb.helper.db.PenDBHelper;
import com.RenmeRen.sqlitedb.helper.db.PointDBHelper;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** Each data helper's insert, list, filter on two fields, delete and delete several. */
public class DataHelperTest extends HostTestBase {

    @Test
    public void books() {
        BookDBHelper helper = new BookDBHelper(app);
        List<BookModel> books = new ArrayList<>();
        for (String name : new String[]{"Maths", "Music", "Maps"}) {
            BookModel book = new BookModel();
            book.setBookName(name);
            books.add(book);
        }
        // Batch insert reports success as a boolean; single insert returns a number, expected to
        // be positive.
        assertTrue(helper.insertMultiRecord(books));
        BookModel one = new BookModel();
        one.setBookName("Art");
        assertTrue(helper.insertRecord(one) > 0);
        List<BookModel> all = helper.selectAll(1, 10);
        // With 1 and 10 all four rows are listed, and the indexes used below rely on their order.
        assertEquals(4, all.size());
        BookModel filter = new BookModel();
        // As a SQL LIKE pattern M%s matches Maths and Maps but not Music or Art, which gives the
        // two rows expected; the create time from a listed row must keep both.
        filter.setBookName("M%s");
        filter.setCreateTime(all.get(1).getCreateTime());
        assertEquals(2, helper.selectByCondition(filter, 1, 10).size());
        assertTrue(helper.deleteRecord(all.get(0).getBookCode()));
        assertTrue(helper.deleteMultiRecord(all.get(1).getBookCode() + "," + all.get(2).getBookCode()));
        // Rows 0 to 2 are gone, so the one left is the fourth listed.
        assertEquals(all.get(3).getBookCode(), helper.selectAll(1, 10).get(0).getBookCode());
    }

    @Test
    public void pages() {
        PageDBHelper helper = new PageDBHelper(app);
        List<PageModel> pages = new ArrayList<>();
        for (int seq = 1; seq <= 3; seq++) {
            PageModel page = new PageModel();
            page.setBookCode(seq < 3 ? "book-1" : null);
            page.setPageCode("page-" + seq);
            page.setPageSeq(seq);
            pages.add(page);
        }
        assertTrue(helper.insertMultiRecord(pages));
        PageModel other = new PageModel();
        other.setBookCode("book-2");
        other.setPageCode("page-4");
        assertTrue(helper.insertRecord(other) > 0);
        List<PageModel> all = helper.selectAll(1, 10);
        assertEquals(4, all.size());
        // Newest first, the second row listed is page-3, the one inserted without a book code;
        // none given is 32 characters long, so the helper supplied this one.
        assertEquals(32, all.get(1).getBookCode().length());
        PageModel filter = new PageModel();
        filter.setBookCode("book-1");
        // Only page-2 has both book-1 and sequence 2: page-1 has sequence 1, page-3 has no book-1
        // code, page-4 belongs to book-2.
        filter.setPageSeq(2);
        List<PageModel> found = helper.selectByCondition(filter, 1, 10);
        assertEquals(1, found.size());
        assertEquals("page-2", found.get(0).getPageCode());
        assertNotNull(found.get(0).getCreateTime());
        // Removes page-4, the only row of book-2.
        assertTrue(helper.deleteRecordByBook("book-2"));
        assertTrue(helper.deleteRecord("page-3"));
        // The codes here have a space after the comma, and the final count of 0 needs both pages
        // removed.
        assertTrue(helper.deleteMultiRecord("page-1, page-2"));
        assertEquals(0, helper.selectAll(1, 10).size());
    }

    @Test
    public void notes() {
        NoteDBHelper helper = new NoteDBHelper(app);
        List<NoteModel> notes = new ArrayList<>();
        for (String name : new String[]{"Monday", "Tuesday", "Wednesday"}) {
            NoteModel note = new NoteModel();
            note.setNoteName(name);
            // In this batch only Tuesday starts with T, so it alone gets isTop 1; Thursday is
            // added below with 0.
            note.setIsTop(name.startsWith("T") ? 1 : 0);
            notes.add(note);
        }
        assertTrue(helper.insertMultiRecord(notes));
        NoteModel one = new NoteModel();
        one.setNoteName("Thursday");
        one.setIsTop(0);
        assertTrue(helper.insertRecord(one) > 0);
        List<NoteModel> all = helper.selectAll(1, 10);
        assertEquals(4, all.size());
        NoteModel filter = new NoteModel();
        filter.setNoteName("T%");
        filter.setIsTop(1);
        // T% matches Tuesday and Thursday; isTop 1 leaves Tuesday alone.
        List<NoteModel> found = helper.selectByCondition(filter, 1, 10);
        assertEquals(1, found.size());
        assertEquals("Tuesday", found.get(0).getNoteName());
        assertTrue(helper.deleteRecord(all.get(0).getNoteCode()));
        assertTrue(helper.deleteMultiRecord(all.get(1).getNoteCode() + "," + all.get(2).getNoteCode()));
        // Monday, the first inserted, is the one left after removing the first three listed, which
        // fits newest-first order.
        assertEquals("Monday", helper.selectAll(1, 10).get(0).getNoteName());
    }

    @Test
    public void pens() {
        PenDBHelper helper = new PenDBHelper(app);
        List<PenModel> pens = new ArrayList<>();
        for (String mac : new String[]{"AA:01", "AA:02", "BB:03"}) {
            PenModel pen = new PenModel();
            pen.setPenName("Pen " + mac);
            pen.setPenMac(mac);
            pen.setPenType(1);
            pens.add(pen);
        }
        assertTrue(helper.insertMultiRecord(pens));
        PenModel one = new PenModel();
        one.setPenMac("BB:04");
        one.setPenType(2);
        assertTrue(helper.insertRecord(one) > 0);
        List<PenModel> all = helper.selectAll(1, 10);
        assertEquals(4, all.size());
        // A null second argument still lists all four.
        assertEquals(4, helper.selectAll(1, null).size());
        PenModel filter = new PenModel();
        filter.setPenName("Pen %");
        filter.setPenMac("AA%");
        filter.setPenType(1);
        filter.setCreateTime(all.get(1).getCreateTime());
        // Pen % matches the three named pens, AA% keeps AA:01 and AA:02, and BB:04 has no name;
        // type 1 and the create time drop neither.
        assertEquals(2, helper.selectByCondition(filter, 1, 10).size());
        // Pens are deleted by id, the other tables by code.
        assertTrue(helper.deleteRecord(all.get(0).getId()));
        assertTrue(helper.deleteMultiRecord(all.get(1).getId() + "," + all.get(2).getId()));
        assertEquals("AA:01", helper.selectAll(1, 10).get(0).getPenMac());
    }

    @Test
    public void points() {
        PointDBHelper helper = new PointDBHelper(app);
        List<PointModel> points = new ArrayList<>();
        for (int i = 1; i <= 3; i++) {
            PointModel point = new PointModel();
            point.setPenName("pen");
            point.setBookCode("book-1");
            point.setPageCode(i < 3 ? "page-1" : "page-2");
            point.setPointX(i);
            point.setPointY(i);
            points.add(point);
        }
        assertTrue(helper.insertMultiRecord(points));
        List<PointModel> all = helper.selectAll(1, 10);
        assertEquals(3, all.size());
        assertEquals("book-1", all.get(0).getBookCode());
        PointModel filter = new PointModel();
        filter.setBookCode("book-1");
        filter.setPageCode("page-1");
        filter.setCreateTime(all.get(0).getCreateTime());
        assertEquals(2, helper.selectByCondition(filter, 1, 10).size());
        // selectBySQL over raw SQL reads back the same create time as selectAll.
        assertEquals(all.get(0).getCreateTime(), helper.selectBySQL("select * from t_point", null).get(0).getCreateTime());
        assertTrue(helper.deleteRecord(all.get(0).getPointCode()));
        assertTrue(helper.deleteMultiRecord(all.get(1).getPointCode() + "," + all.get(2).getPointCode()));
        assertEquals(0, helper.selectAll(1, 10).size());
        // Inserted straight through SQL with no create time, after the table was emptied.
        helper.getDB(true).execSQL("insert into t_point (point_code, page_code) values (?, ?)", new Object[]{"no-time", "page-1"});
        PointModel onPage = new PointModel();
        onPage.setPageCode("page-1");
        // With no time in the filter, the row without a create time is still found by page.
        assertEquals("no-time", helper.selectByCondition(onPage, 1, 10).get(0).getPointCode());
    }
}
