/*
 * Holds one standings row as plain mutable strings, with a getter and a setter for each.
 * Positions, points and goal figures stay text, so sorting or comparing them needs parsing by the
 * caller; compared as text, "10" sorts before "2". The fields are package-private, so code in the
 * same package can skip the accessors. groupHeader starts false, so a new element is a team row
 * unless it is set.
 */
package com.zentatra.handball.spielplan.handballlive.models;

/**
 * One row of a standings group, or, when groupHeader is true, the row of column captions.
 */
public class TableElement {
    String name;
    String pos;
    /**
     * Points, games played and the win, draw and loss counts are separate strings, and no method
     * checks them against each other.
     */
    String points;
    String played;
    String win;
    String draw;
    String loss;
    String goalsFor;
    String goalsAgainst;
    /**
     * Stored on its own. Nothing here computes it from goalsFor and goalsAgainst, so all three
     * must be set together to stay consistent.
     */
    String goalDiff;
    String groupName;
    /**
     * Defaults to false. Only setGroupHeader(true) turns a row into the caption row.
     */
    boolean groupHeader;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPos() {
        return pos;
    }

    public void setPos(String pos) {
        this.pos = pos;
    }

    public String getPoints() {
        return points;
    }

    public void setPoints(String points) {
        this.points = points;
    }

    public String getPlayed() {
        return played;
    }

    public void setPlayed(String played) {
        this.played = played;
    }

    public String getWin() {
        return win;
    }

    public void setWin(String win) {
        this.win = win;
    }

    public String getDraw() {
        return draw;
    }

    public void setDraw(String draw) {
        this.draw = draw;
    }

    public String getLoss() {
        return loss;
    }

    public void setLoss(String loss) {
        this.loss = loss;
    }

    public String getGoalsFor() {
        return goalsFor;
    }

    public void setGoalsFor(String goalsFor) {
        this.goalsFor = goalsFor;
    }

    public String getGoalsAgainst() {
        return goalsAgainst;
    }

    public void setGoalsAgainst(String goalsAgainst) {
        this.goalsAgainst = goalsAgainst;
    }

    public String getGoalDiff() {
        return goalDiff;
    }

    public void setGoalDiff(String goalDiff) {
        this.goalDiff = goalDiff;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public boolean isGroupHeader() {
        return groupHeader;
    }

    public void setGroupHeader(boolean groupHeader) {
        this.groupHeader = groupHeader;
    }
}
