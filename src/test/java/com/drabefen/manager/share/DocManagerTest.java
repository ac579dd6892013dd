/*
 * Fills DocManager's static list with two root-level files and checks that the one with an empty
 * display name is kept and sorted ahead of report.doc. tearDown clears the static list so that
 * tests do not see each other's items.
 */
package com.drabefen.manager.share;

import static org.junit.Assert.assertEquals;

import com.drabefen.nativeapi.adaptor.FileListItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The room's document list (MT-D7): folders first, then files by name.
 */
@RunWith(RobolectricTestRunner.class)
public class DocManagerTest {

    @After
    public void tearDown() {
        DocManager.clearAll();
    }

    private static FileListItem file(String guid, String name) {
        FileListItem item = new FileListItem();
        item.guidFile = guid;
        // Both items sit in the root folder as plain files, so only their names decide the order.
        item.guidParent = DocManager.ROOT_DIR_PARENT_GUID;
        item.fileDisplayName = name;
        item.fileType = DocManager.FILE_TYPE_FILE;
        return item;
    }

    @Test
    public void aFileWithAnEmptyNameIsListed() {
        DocManager.addAll(new FileListItem[] {file("b", "report.doc"), file("a", "")});
        assertEquals(2, DocManager.getTotalFileList().size());
        assertEquals("a", DocManager.getTotalFileList().get(0).guidFile);
    }
}
