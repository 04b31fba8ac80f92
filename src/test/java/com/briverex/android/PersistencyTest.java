/*
 * Checks the storage rules of the Persistency that the started app provides. Each test first
 * starts the app through Page, so it runs against the database the app built, including its
 * session row. Small helpers insert sessions and WeatherSavedLocation rows and read back names, so
 * that each assertion compares lists of names in the order they come back. The tests cover the
 * schema, every kind of condition, refused text, sorting and paging, value round-trips, save,
 * deletion by session, and id blocks.
 */
package com.briverex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.briverex.core.framework.AppFramework;
import com.briverex.core.model.App;
import com.briverex.core.persistency.Persistency;
import com.briverex.core.persistency.beans.GoogleSession;
import com.briverex.core.persistency.beans.Incrementor;
import com.briverex.core.persistency.beans.Promotion;
import com.briverex.core.persistency.beans.Session;
import com.briverex.core.persistency.helper.IdGenerator;
import com.briverex.core.persistency.order.Order;
import com.briverex.core.persistency.order.OrderItem;
import com.briverex.core.persistency.order.OrderItems;
import com.briverex.core.persistency.values.CompoundList;
import com.briverex.core.persistency.values.CompoundValue;
import com.briverex.core.persistency.values.KeyedValue;
import com.briverex.core.persistency.values.NamedObject;
import com.briverex.core.persistency.values.NamedValue;
import com.briverex.core.persistency.values.StringValue;
import com.briverex.core.persistency.values.TextPair;
import com.briverex.core.persistency.values.TextValue;
import com.briverex.weather.beans.WeatherSavedLocation;
import com.briverex.weather.beans.WeatherSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The storage rules the jobs rest on, through the DatabasePersistency the app creates at start.
 */
@RunWith(RobolectricTestRunner.class)
public class PersistencyTest {

    private Persistency persistency;

    @Before
    public void startApp() {
        Page.start();
        persistency = AppFramework.getPersistency();
    }

    /**
     * Inserts a Session under an explicit id, so tests can give rows a session other than the
     * app's own.
     */
    private void session(Long id) {
        Session session = new Session();
        session.id = id;
        persistency.insert(session);
    }

    private WeatherSavedLocation location(String name, Long sessionId) {
        WeatherSavedLocation location = new WeatherSavedLocation();
        location.name = name;
        // The identifier is the lower-cased name, and a null name gives a null identifier. Callers
        // read the inserted bean's id afterwards.
        location.locationIdentifier = name == null ? null : name.toLowerCase();
        location.sessionId = sessionId;
        persistency.insert(location);
        return location;
    }

    /**
     * Keeps the order of the rows and any null names.
     */
    private static List<String> names(List<WeatherSavedLocation> locations) {
        List<String> names = new ArrayList<String>();
        for (WeatherSavedLocation location : locations) {
            names.add(location.name);
        }
        return names;
    }

    private List<String> where(Object condition) {
        // The cast lets callers pass any kind of condition, including the Object-typed ones in the
        // refusal test; null passes through and selects every row, as
        // deletingASessionDeletesWhatBelongsToIt shows.
        return names(persistency.findAll(WeatherSavedLocation.class, (com.briverex.core.persistency.values.Value) condition));
    }

    @Test
    public void schemaIsMadeFromTheRegisteredEntitiesAndTheSessionRowAtStart() {
        // a new connection, as the next start opens, sees the columns the first one added
        Persistency nextStart = new DatabasePersistency(RuntimeEnvironment.getApplication());
        assertTrue(nextStart.tableExists("weathersavedlocation"));
        assertTrue(nextStart.columnExists("weathersavedlocation", "locationIdentifier"));
        assertTrue(nextStart.columnExists("weathersession", "showFahrenheit"));
        assertTrue(nextStart.columnExists("session", "languageCode"));
        assertTrue(nextStart.columnExists("promotions", "remoteSearchRequestId"));
        assertTrue(nextStart.columnExists("Bytes", "data"));
        // The session row the app wrote at start carries the language "en" and firstUseNotTracked
        // false.
        Session session = persistency.findById(Session.class, AppFramework.getSessionId());
        assertEquals("en", session.languageCode);
        assertFalse(session.firstUseNotTracked);
    }

    @Test
    public void eachKindOfConditionSelectsItsRows() {
        // Four rows: Oslo and London under the app's session, and Lima and a nameless row under
        // session 7. The expected lists follow insertion order.
        Long session = AppFramework.getSessionId();
        session(7L);
        WeatherSavedLocation oslo = location("Oslo", session);
        location("London", session);
        location("Lima", 7L);
        location(null, 7L);

        assertEquals(Arrays.asList("Oslo"), names(Arrays.asList(persistency.findById(WeatherSavedLocation.class, oslo.id))));
        assertEquals(Arrays.asList("Oslo", "London"), where(new NamedObject("sessionId", session)));
        assertEquals(Arrays.asList("Lima"), where(new NamedObject("name", "Lima")));
        // A null value matches the row whose name is null, as StringValue("name") does next.
        // TextValue selects the rows that have a name.
        assertEquals(Arrays.asList((String) null), where(new NamedObject("name", null)));
        assertEquals(Arrays.asList((String) null), where(new StringValue("name")));
        assertEquals(Arrays.asList("Oslo", "London", "Lima"), where(new TextValue() {{ text = "name"; }}));
        // As asserted, KeyedValue and NamedValue both select rows whose value differs: KeyedValue
        // with the app's session gives session 7's rows, and NamedValue with 7 gives the app's
        // rows.
        assertEquals(Arrays.asList("Lima", null), where(new KeyedValue("sessionId", session)));
        assertEquals(Arrays.asList("Oslo", "London"), where(new NamedValue("sessionId", 7L)));
        TextPair pair = new TextPair();
        pair.first = "name";
        pair.second = "on";
        // Among Oslo, London and Lima, only London holds "on".
        assertEquals(Arrays.asList("London"), where(pair));
        // CompoundValue requires both conditions, leaving the named row of session 7; CompoundList
        // accepts either name.
        assertEquals(Arrays.asList("Lima"),
                where(new CompoundValue(new NamedObject("sessionId", 7L), new TextValue() {{ text = "name"; }})));
        assertEquals(Arrays.asList("Oslo", "Lima"),
                where(new CompoundList(new NamedObject("name", "Oslo"), new NamedObject("name", "Lima"))));
        assertEquals(4, persistency.count(WeatherSavedLocation.class, null));
    }

    @Test
    public void textThatWouldLeaveItsQuotesOrActAsWildcardIsRefused() {
        // Quotes in an equality value and % or _ in a pattern must each throw. fail() throws an
        // AssertionError, which is not a RuntimeException, so the catch cannot swallow an accepted
        // condition.
        for (Object condition : new Object[] {new NamedObject("name", "O'Hare"), new NamedObject("name", "say \"hi\""),
                new TextPair() {{ first = "name"; second = "100%"; }}, new TextPair() {{ first = "name"; second = "a_b"; }}}) {
            try {
                where(condition);
                fail("accepted " + condition);
            } catch (RuntimeException expected) {
                assertEquals("not supported", expected.getMessage());
            }
        }
    }

    @Test
    public void orderLimitAndOffsetPageThroughRows() {
        for (String name : new String[] {"B", "A", "C", "A"}) {
            location(name, AppFramework.getSessionId());
        }
        List<WeatherSavedLocation> all = persistency.findAllSorted(WeatherSavedLocation.class, null,
                new OrderItem("name", Order.DESCENDING));
        // B, A, C and A in descending name order give C, B, A, A.
        assertEquals(Arrays.asList("C", "B", "A", "A"), names(all));
        // equal names keep the order of their ids
        assertTrue(all.get(2).id < all.get(3).id);
        // A page of two rows after skipping one leaves out C.
        assertEquals(Arrays.asList("B", "A"), names(persistency.findAllSortedPage(WeatherSavedLocation.class, null,
                new OrderItem("name", Order.DESCENDING), 2, 1)));
        OrderItems items = new OrderItems();
        items.items = new OrderItem[] {new OrderItem("name", Order.ASCENDING), new OrderItem("id", Order.DESCENDING)};
        List<WeatherSavedLocation> byNameThenNewest = persistency.findAllSorted(WeatherSavedLocation.class, null, items);
        // Ties in name are then broken by id, newest first, so the second A inserted comes before
        // the first.
        assertEquals(Arrays.asList("A", "A", "B", "C"), names(byNameThenNewest));
        assertTrue(byNameThenNewest.get(0).id > byNameThenNewest.get(1).id);
        try {
            persistency.findAllSortedPage(WeatherSavedLocation.class, null, null, null, 1);
            fail("offset without limit");
        } catch (RuntimeException expected) {
            assertEquals("offset not possible without limit", expected.getMessage());
        }
    }

    @Test
    public void booleansEnumsAndListsRoundTrip() {
        GoogleSession on = new GoogleSession();
        on.app = App.SCRUM_APP;
        on.justLoggedInGoogle = true;
        persistency.insert(on);
        GoogleSession off = new GoogleSession();
        off.app = App.INTRO;
        off.sessionId = 3L;
        session(3L);
        persistency.insert(off);

        assertTrue(persistency.findById(GoogleSession.class, on.id).justLoggedInGoogle);
        assertEquals(App.SCRUM_APP, persistency.findById(GoogleSession.class, on.id).app);
        // A false boolean is stored so that it can be matched; together with session 3, it selects
        // only the second bean.
        assertEquals(Arrays.asList(off), persistency.findAll(GoogleSession.class,
                new CompoundValue(new NamedObject("justLoggedInGoogle", false), new NamedObject("sessionId", 3L))));
        assertEquals(Arrays.asList(on), persistency.findAll(GoogleSession.class, new NamedObject("app", App.SCRUM_APP)));

        Promotion promotion = new Promotion();
        promotion.notInstalledAppIdentifiersAndroid = Arrays.asList("com.example.one", "com.example.two");
        persistency.insert(promotion);
        // The list of strings comes back equal, in the same order.
        assertEquals(promotion.notInstalledAppIdentifiersAndroid,
                persistency.findById(Promotion.class, promotion.id).notInstalledAppIdentifiersAndroid);
    }

    @Test
    public void saveInsertsANewBeanAndUpdatesAStoredOne() {
        session(9L);
        WeatherSession weatherSession = new WeatherSession();
        // The WeatherSession uses the id of session 9, which is stored before it.
        weatherSession.id = 9L;
        persistency.save(weatherSession);
        WeatherSession stored = persistency.findById(WeatherSession.class, weatherSession.id);
        assertFalse(stored.showFahrenheit);
        stored.showFahrenheit = true;
        // The first save inserts, because no row holds id 9 yet; this second save updates, so the
        // count below stays 1.
        persistency.save(stored);
        assertEquals(1, persistency.count(WeatherSession.class, new NamedObject("id", 9L)));
        assertTrue(persistency.findById(WeatherSession.class, weatherSession.id).showFahrenheit);
    }

    @Test
    public void deletingASessionDeletesWhatBelongsToIt() {
        session(5L);
        location("Oslo", 5L);
        location("Rome", AppFramework.getSessionId());
        WeatherSession weatherSession = new WeatherSession();
        weatherSession.id = 5L;
        persistency.insert(weatherSession);

        // Deleting session 5 must also remove its location and the WeatherSession stored under the
        // same id, while Rome, under the app's session, stays.
        persistency.delete(persistency.findById(Session.class, 5L));

        assertEquals(Arrays.asList("Rome"), where(null));
        assertNull(persistency.findById(WeatherSession.class, 5L));
    }

    @Test
    public void idsComeInBlocksReservedThroughTheIncrementor() throws Exception {
        // currentId is static, so reflection resets it to null, forcing the next call to reserve a
        // fresh block.
        Field currentId = IdGenerator.class.getDeclaredField("currentId");
        currentId.setAccessible(true);
        currentId.set(null, null);

        long first = IdGenerator.nextId();
        assertEquals(10001L, first);
        // As the assertions show, a block holds 100 ids, and the Incrementor row with id 1 keeps
        // the number of the last block taken. 10100 ends the block of 10001, so the next call
        // takes block 101 and returns 10101, and after the next reset block 102 starts at 10201.
        currentId.set(null, 10100L);
        assertEquals(10101L, IdGenerator.nextId());
        assertEquals(Long.valueOf(101), persistency.findById(Incrementor.class, 1L).lastGenereratedId);

        currentId.set(null, null);
        assertEquals(10201L, IdGenerator.nextId());
    }
}
