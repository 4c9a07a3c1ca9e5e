/*
 * Exercises the DatabaseStore query chain against rows saved through the table models' own save().
 * Each test starts from a cleared store and creates rows with the two helpers. It then reads them
 * back through from(table) chains ending in find, findFirst, findLast, findColumn or count, or
 * changes them through deleteAll, updateAll, delete and deleteTable. The cases cover matching on
 * one column and on several, ordering, table names written in either case, values that contain
 * quotes and SQL text, a dropped table, and an unknown table name.
 */
package com.dalreza.client.database;

import android.content.ContentValues;

import com.dalreza.client.exception.BaseSQLiteException;
import com.dalreza.client.model.table.AttentionMessage;
import com.dalreza.client.model.table.ContactUser;
import com.dalreza.client.model.table.GroupMessage;
import com.dalreza.client.model.table.LastMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

/**
 * DatabaseStore's rules, chained the way the app chains them.
 */
@RunWith(RobolectricTestRunner.class)
public class DatabaseStoreTest {

    @Before
    public void setUp() {
        // The store is a shared singleton, so clearing it before each test keeps rows from one
        // test out of another's counts, such as the exact 3 in savedRowsAreFoundByWhere.
        DatabaseStore.getInstance().clear();
    }

    /**
     * Sets only hxKey, userName and isFriend before saving; other columns keep the model's
     * defaults, such as the isBlack of 0 checked in the update test.
     */
    private static ContactUser contact(String hxKey, String userName, int isFriend) throws Exception {
        ContactUser user = new ContactUser();
        user.setHxKey(hxKey);
        user.setUserName(userName);
        user.setIsFriend(isFriend);
        user.save();
        return user;
    }

    private static LastMessage lastMessage(String hxKey, String content, long time) throws Exception {
        LastMessage message = new LastMessage();
        message.setHxKey(hxKey);
        message.setContent(content);
        // Time is written as a string, yet getTime is compared with longs below, so the model's
        // getter yields a long.
        message.setTime(String.valueOf(time));
        message.save();
        return message;
    }

    @Test
    public void savedRowsAreFoundByWhere() throws Exception {
        contact("k1", "Ann", 1);
        contact("k2", "Bob", 0);
        contact("k3", "Cid", 1);

        ContactUser bob = DatabaseStore.getInstance().from("ContactUser").where("hxKey", "k2").findFirst(ContactUser.class);
        assertEquals("Bob", bob.getUserName());
        // Matches the int 1 in isFriend: Ann and Cid, so 2 rows.
        assertEquals(2, DatabaseStore.getInstance().from("ContactUser").where("isFriend", 1).find(ContactUser.class).size());
        // findAll with no where returns every row, here all 3.
        assertEquals(3, DatabaseStore.getInstance().from("ContactUser").findAll(ContactUser.class).size());
        // findColumn reads a single column of the first match, boxed into the requested Integer
        // type.
        assertEquals(Integer.valueOf(1), DatabaseStore.getInstance().from("ContactUser")
                .where("userName", "Cid").findColumn("isFriend", Integer.class));
        // With no match, findFirst gives null, whereas find on the next line gives an empty list
        // and not null.
        assertNull(DatabaseStore.getInstance().from("ContactUser").where("hxKey", "none").findFirst(ContactUser.class));
        assertEquals(0, DatabaseStore.getInstance().from("ContactUser").where("hxKey", "none").find(ContactUser.class).size());
    }

    @Test
    public void firstLastAndOrderFollowTheRows() throws Exception {
        lastMessage("k1", "old", 1000L);
        lastMessage("k1", "new", 3000L);
        lastMessage("k2", "middle", 2000L);

        // Of the two k1 rows, "old" was saved first and "new" last, so findFirst and findLast pick
        // them respectively.
        assertEquals("old", DatabaseStore.getInstance().from("LastMessage").where("hxKey", "k1").findFirst(LastMessage.class).getContent());
        assertEquals("new", DatabaseStore.getInstance().from("LastMessage").where("hxKey", "k1").findLast(LastMessage.class).getContent());
        // false means descending: times 3000, 2000, 1000, taken across both keys because there is
        // no where.
        List<LastMessage> newestFirst = DatabaseStore.getInstance().from("LastMessage").order("time", false).find(LastMessage.class);
        assertEquals(3000L, newestFirst.get(0).getTime());
        assertEquals(2000L, newestFirst.get(1).getTime());
        assertEquals(1000L, newestFirst.get(2).getTime());
    }

    @Test
    public void deleteAllAndDeleteRemoveOnlyMatchingRows() throws Exception {
        contact("k1", "Ann", 1);
        contact("k2", "Bob", 1);
        // The app writes table names in either case ("lastMessage" and "LastMessage").
        lastMessage("k1", "hi", 1000L);
        DatabaseStore.getInstance().from("ContactUser").deleteAll("hxKey", "k1");
        // Lower-case "lastMessage" reaches the same table that the count on "LastMessage" below
        // finds empty.
        DatabaseStore.getInstance().from("lastMessage").deleteAll("hxKey", "k1");

        // count with no where counts the whole table: Bob is left after Ann's row went.
        assertEquals(1, DatabaseStore.getInstance().from("ContactUser").count());
        assertEquals("k2", DatabaseStore.getInstance().from("ContactUser").findAll(ContactUser.class).get(0).getHxKey());
        assertEquals(0, DatabaseStore.getInstance().from("LastMessage").count());

        GroupMessage member = new GroupMessage();
        member.setGroupId("g1");
        member.setHxKey("k2");
        member.save();
        // keys and values are parallel lists paired by index, so hxKey goes with "k2" and groupId
        // with "g1"; reordering only one list would pair them wrongly.
        List<String> keys = new ArrayList<>();
        List<Object> values = new ArrayList<>();
        keys.add("hxKey");
        keys.add("groupId");
        values.add("k2");
        values.add("g1");
        assertEquals("k2", DatabaseStore.getInstance().from("GroupMessage").whereMulti(keys, values)
                .findFirstMulti(GroupMessage.class).getHxKey());
        Map<String, Object> map = new HashMap<>();
        map.put("hxKey", "k2");
        map.put("groupId", "g1");
        // delete takes column-to-value pairs from a map, so the order of a HashMap does not
        // matter; the row must match both pairs.
        DatabaseStore.getInstance().delete("GroupMessage", map);
        assertNull(DatabaseStore.getInstance().from("GroupMessage").whereMulti(keys, values).findFirstMulti(GroupMessage.class));
    }

    @Test
    public void updateAllWritesIntoMatchingRowsAndSaveRewritesAReadRow() throws Exception {
        contact("k1", "Ann", 0);
        contact("k2", "Bob", 0);
        ContentValues values = new ContentValues();
        values.put("isBlack", 1);
        // Only rows with hxKey k1 get isBlack 1; the next two asserts show k2 keeps 0.
        DatabaseStore.getInstance().from("ContactUser").updateAll(values, "hxKey", "k1");

        assertEquals(1, DatabaseStore.getInstance().from("ContactUser").where("hxKey", "k1").findFirst(ContactUser.class).getIsBlack());
        assertEquals(0, DatabaseStore.getInstance().from("ContactUser").where("hxKey", "k2").findFirst(ContactUser.class).getIsBlack());

        ContactUser bob = DatabaseStore.getInstance().from("ContactUser").where("hxKey", "k2").findFirst(ContactUser.class);
        bob.setIsFriend(1);
        // Saving a row that was read back rewrites that row instead of adding one: the count stays
        // 2, and only Bob has isFriend 1 because Ann was saved with 0.
        bob.save();
        assertEquals(2, DatabaseStore.getInstance().from("ContactUser").count());
        assertEquals(1, DatabaseStore.getInstance().from("ContactUser").where("isFriend", 1).count());
        // delete on the read instance removes its own row, taking the count from 2 to 1.
        bob.delete();
        assertEquals(1, DatabaseStore.getInstance().from("ContactUser").count());
    }

    @Test
    public void aValueWithQuotesIsMatchedAsItIs() throws Exception {
        // Holds a single quote, double quotes, a semicolon and a comment marker, all of which must
        // match as plain text.
        String name = "O'Neil \"x\"; DROP TABLE ContactUser; --";
        contact("k1", name, 1);
        // "O" is the part of the name before its first quote, so a query cut short at that quote
        // would find k2 instead of k1.
        contact("k2", "O", 1);

        assertEquals("k1", DatabaseStore.getInstance().from("ContactUser").where("userName", name).findFirst(ContactUser.class).getHxKey());
        DatabaseStore.getInstance().from("ContactUser").deleteAll("userName", name);
        // Only k1 was deleted and the table still exists, so the count is 1.
        assertEquals(1, DatabaseStore.getInstance().from("ContactUser").count());
    }

    @Test
    public void aDroppedTableComesBackOnItsNextUseAndAnUnknownTableFails() throws Exception {
        AttentionMessage followed = new AttentionMessage();
        followed.setHxKey("k1");
        followed.setIsAttention(1);
        followed.save();
        // After the drop, the next from() on the same name counts 0 instead of failing, so the
        // table is made again when it is next used.
        DatabaseStore.getInstance().deleteTable("AttentionMessage");
        assertEquals(0, DatabaseStore.getInstance().from("AttentionMessage").where("isAttention", 1).count());
        followed = new AttentionMessage();
        followed.setHxKey("k2");
        followed.setIsAttention(1);
        followed.save();
        // The save after the drop works as well, and the count of 1 holds only the new row.
        assertEquals(1, DatabaseStore.getInstance().from("AttentionMessage").where("isAttention", 1).count());

        try {
            // A table name that no model is known by throws BaseSQLiteException; fail is reached
            // only if count returns.
            DatabaseStore.getInstance().from("NoSuchThing").count();
            fail("an unknown table must be refused");
        } catch (BaseSQLiteException expected) {
            // refused as the callers expect
        }
    }
}
