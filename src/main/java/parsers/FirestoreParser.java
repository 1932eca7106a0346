/*
 * Turns Cloud Firestore documents into Sport, League and Fixture objects without checking any
 * field, so a missing or wrongly typed field fails at its cast.
 */
package parsers;

import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import models.Fixture;
import models.League;
import models.Sport;

/**
 * Reads the sports documents of the store: the sports, a sport's leagues and a league's fixtures.
 */
public class FirestoreParser {

    /** The list field of the sports and leagues documents. Its callers check it under a hidden name, so it is "". */
    private static final String LIST = "";

    /** The sports document lists the sports' names. */
    @SuppressWarnings("unchecked")
    public static List<Sport> parseSports(DocumentSnapshot document) {
        List<Sport> sports = new ArrayList<>();
        // DocumentSnapshot.get returns null for a missing field, and the loop then throws
        // NullPointerException.
        for (String name : (List<String>) document.get(LIST)) {
            sports.add(new Sport(name));
        }
        return sports;
    }

    /** A sport's document lists its leagues, each with its id, name, type and category. */
    @SuppressWarnings("unchecked")
    public static List<League> parseLeagues(DocumentSnapshot document) {
        List<League> leagues = new ArrayList<>();
        for (Map<String, Object> league : (List<Map<String, Object>>) document.get(LIST)) {
            // Each league entry is a map read by key. A value that is not a String throws
            // ClassCastException, and a missing key gives a null field.
            leagues.add(new League((String) league.get("id"), (String) league.get("name"), (String) league.get("type"),
                    (String) league.get("category")));
        }
        return leagues;
    }

    /** Each document that the query found is a fixture. */
    @SuppressWarnings("unchecked")
    public static List<Fixture> parseFixtures(Task<QuerySnapshot> task) {
        List<Fixture> fixtures = new ArrayList<>();
        // Call only after the task has succeeded, because getResult throws when the task failed.
        for (DocumentSnapshot document : task.getResult().getDocuments()) {
            // A document without a channels field gives a null channel list. The date is not
            // parsed here, so the fixture's Date stays unset.
            fixtures.add(new Fixture(document.s("title"), document.s("subtitle"), document.s("details"),
                    document.s("date"), document.s("status"), document.s("image"),
                    (List<String>) document.get("channels")));
        }
        return fixtures;
    }
}
