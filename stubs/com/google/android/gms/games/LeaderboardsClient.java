/*
 * Stand-in for Play Games' leaderboards client: it keeps each leaderboard's best score, and its
 * leaderboard screen is an Intent that names the leaderboard and carries that score.
 */
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;

public class LeaderboardsClient
{
    public static final String ACTION_SHOW_LEADERBOARD = "com.google.android.gms.games.SHOW_LEADERBOARD";
    public static final String EXTRA_LEADERBOARD_ID = "leaderboardId";
    public static final String EXTRA_BEST_SCORE = "bestScore";

    /**
     * Static, so scores are shared by every client and kept across tests; the real client sends
     * them to Play Games.
     */
    private static final HashMap<String, Long> bestScores = new HashMap<>();

    public void submitScore(String _leaderboardId, long _score)
    {
        bestScores.merge(_leaderboardId, _score, Math::max);
    }

    public Task<Intent> getLeaderboardIntent(String _leaderboardId)
    {
        Intent intent = new Intent(ACTION_SHOW_LEADERBOARD).putExtra(EXTRA_LEADERBOARD_ID, _leaderboardId);
        if (bestScores.containsKey(_leaderboardId))
        {
            intent.putExtra(EXTRA_BEST_SCORE, bestScores.get(_leaderboardId).longValue());
        }
        return Tasks.forResult(intent);
    }
}
