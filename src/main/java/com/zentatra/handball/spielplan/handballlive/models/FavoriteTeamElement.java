/*
 * Mutable row model for a favourites list, holding a team name and a flag that marks the row as an
 * add-team line rather than a team entry.
 */
package com.zentatra.handball.spielplan.handballlive.models;

public class FavoriteTeamElement {
    String team;
    boolean isAddTeamLine;

    public String getTeam() {
        return team;
    }

    public FavoriteTeamElement(String team, boolean isAddTeamLine) {
        this.team = team;
        this.isAddTeamLine = isAddTeamLine;
    }

    public void setTeam(String team) {
        this.team = team;
    }

    public boolean isAddTeamLine() {
        return isAddTeamLine;
    }

    public void setAddTeamLine(boolean addTeamLine) {
        isAddTeamLine = addTeamLine;
    }
}
