// Stand-in for the Play Games entry class (the app calls it by its short name "a"): the API and
// scope values handed to the client builder, achievements (h) and leaderboards (i). Nothing is
// sent anywhere; every unlock, increment and score submission is recorded in the public lists
// and maps below so that a run can inspect it.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.f;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class a {

	public static final Object f = new Object();
	public static final Object d = new Object();

	/** Achievements. */
	public static class h {
		/** Ids passed to c(...), in call order. */
		public static final List<String> unlocked = Collections.synchronizedList(new ArrayList<String>());
		/** Sum of the steps passed to b(...) per id. */
		public static final Map<String, Integer> incremented = Collections.synchronizedMap(new LinkedHashMap<String, Integer>());

		public static Intent a(f client) {
			return new Intent();
		}

		public static void b(f client, String id, int steps) {
			synchronized (incremented) {
				Integer old = incremented.get(id);
				incremented.put(id, (old == null ? 0 : old) + steps);
			}
		}

		public static void c(f client, String id) {
			unlocked.add(id);
		}
	}

	/** Leaderboards. */
	public static class i {
		/** Scores passed to b(...) per leaderboard id, in call order. */
		public static final Map<String, List<Long>> submitted = Collections.synchronizedMap(new LinkedHashMap<String, List<Long>>());

		public static Intent a(f client) {
			return new Intent();
		}

		public static void b(f client, String leaderboardId, long score) {
			synchronized (submitted) {
				List<Long> scores = submitted.get(leaderboardId);
				if (scores == null) {
					scores = new ArrayList<Long>();
					submitted.put(leaderboardId, scores);
				}
				scores.add(score);
			}
		}
	}
}
