/*
 * Holds the parsed leaderboard reply. Gson fills the fields by reflection from JSON keys that
 * match the field names exactly, so country_flag must keep its underscore.
 */
package acitivty.model;

import java.util.List;

/** The score server's leaderboard reply: the rows of one mode, best first. */
public class Rank {
    /**
     * Stays null when the reply has no "data" key, so callers of getData must expect null.
     */
    private List<data> data;

    public List<data> getData() {
        return data;
    }

    public static class data {
        private String name;
        private String avatar;
        private String country_flag;
        private int score;

        public String getName() {
            return name;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getCountry_flag() {
            return country_flag;
        }

        public int getScore() {
            return score;
        }
    }
}
