/*
 * Plain holder for one score: id, player name, score value, level name, and whether it was sent
 * online. ScoresActivity reads local rows into it. ScoresOnlineActivity sets only name, score and
 * level from the server, so id and savedOnline keep their defaults of 0 and false.
 */
package com.lordalin.parkourlite.model;

/**
 * One row of the local scores table.
 */
public class PlayerScore {

    private long id;
    private String name;
    private long score;
    private String level;
    private boolean savedOnline;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getScore() {
        return score;
    }

    public void setScore(long score) {
        this.score = score;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public boolean isSavedOnline() {
        return savedOnline;
    }

    public void setSavedOnline(boolean savedOnline) {
        this.savedOnline = savedOnline;
    }
}
