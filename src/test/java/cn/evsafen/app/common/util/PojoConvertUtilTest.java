/*
 * Parses a paged comment answer with GsonUtil, converts the entity to CommentList with
 * PojoConvertUtil and reads its multi-layout rows. The expected layout is a CommentTitle row with
 * the total, then the comments; an empty data array gives a CommentNoData row after the title, and
 * converting a null list gives an empty list.
 */
package cn.evsafen.app.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.evsafen.app.common.entities.CommentListEntity;
import cn.evsafen.app.common.model.Comment;
import cn.evsafen.app.common.model.CommentList;
import cn.evsafen.app.common.model.CommentNoData;
import cn.evsafen.app.common.model.CommentTitle;

import java.util.List;

import org.junit.Test;

/**
 * A paged answer becomes the app's list model as the comment screens use it: the entity read
 * from the envelope, converted whole, then laid out as title row and comments.
 */
public class PojoConvertUtilTest {

    @Test
    public void pagedEntityBecomesListModel() {
        String json = "{\"code\":200,\"message\":\"ok\",\"data\":[{\"id\":7,\"userNickName\":\"Li\","
                + "\"content\":\"hi\",\"commentList\":[{\"id\":8,\"parentId\":7}]}],"
                + "\"pagination\":{\"total\":12,\"more\":1}}";
        // total 12 and more 1 sit in the pagination object, apart from data, which holds one
        // comment.
        CommentListEntity entity = GsonUtil.GsonToBean(json, CommentListEntity.class);
        CommentList list = PojoConvertUtil.convertPojo(entity, CommentList.class);

        assertEquals(1, list.getPagination().getMore());
        List<Object> rows = list.getMultiLayoutData();
        // The title shows 12 with one comment present, so its total comes from pagination, not
        // from the row count.
        assertEquals(12, ((CommentTitle) rows.get(0)).getTotal());
        Comment comment = (Comment) rows.get(1);
        assertEquals("Li", comment.getUserNickName());
        // Nested replies are converted as well, keeping parentId 7 as an Integer.
        assertEquals(Integer.valueOf(7), comment.getCommentList().get(0).getParentId());

        CommentListEntity empty = GsonUtil.GsonToBean("{\"code\":200,\"data\":[]}", CommentListEntity.class);
        List<Object> emptyRows = PojoConvertUtil.convertPojo(empty, CommentList.class).getMultiLayoutData();
        // Index 1, right after the title row, holds the placeholder.
        assertTrue(emptyRows.get(1) instanceof CommentNoData);
        // A null list converts to an empty list, not null.
        assertEquals(0, PojoConvertUtil.convertPojos(null, Comment.class).size());
    }
}
