/*
 * Holds one schedule entry as plain mutable fields, with a getter and a setter for each field. No
 * method checks or converts a value, so every score, minute and possession share stays text and
 * any caller that needs a number must parse it. The fields are package-private, so code in the
 * models package can read and write them directly without the accessors. A new instance is a game:
 * infoCard starts false, and every String field and the date start null until they are set.
 */
package com.zentatra.handball.spielplan.handballlive.models;

import java.util.Date;

/**
 * One game of a round, or, when infoCard is true, a day card whose time holds the date text
 * shown above that day's games.
 */
public class Fixture {
    String id;
    String time;
    /**
     * Kept as the raw status text. This class gives its values no meaning and does not link it to
     * gameMinute or halftimeFlag.
     */
    String time_status;
    String home_team;
    String away_team;
    /**
     * Full-time and half-time scores are four separate strings. No method checks that they agree
     * or that they are numbers, so a full score of "1" can sit beside a null half score.
     */
    String score_home_full;
    String score_away_full;
    String score_home_half;
    String score_away_half;
    String homeCoach;
    String awayCoach;
    String stadium;
    String city;
    String round;
    /**
     * The minute and the halftime flag are plain strings, and nothing here ties them to
     * time_status.
     */
    String gameMinute;
    String halftimeFlag;
    /**
     * Each side's possession share is held alone. Nothing here checks that the two are numbers or
     * that they add up to a whole.
     */
    String homePossession;
    String awayPossession;
    /**
     * A java.util.Date is mutable, and getDate and setDate pass the same reference through without
     * copying it. A caller that changes the returned Date therefore changes this fixture.
     */
    Date date;
    /**
     * These display texts are held apart from date. This class never derives them from it, so a
     * new date leaves them unchanged until they are set again.
     */
    String convertedDate;
    String convertedTime;
    boolean infoCard;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTime_status() {
        return time_status;
    }

    public void setTime_status(String time_status) {
        this.time_status = time_status;
    }

    public String getHome_team() {
        return home_team;
    }

    public void setHome_team(String home_team) {
        this.home_team = home_team;
    }

    public String getAway_team() {
        return away_team;
    }

    public void setAway_team(String away_team) {
        this.away_team = away_team;
    }

    public String getScore_home_full() {
        return score_home_full;
    }

    public void setScore_home_full(String score_home_full) {
        this.score_home_full = score_home_full;
    }

    public String getScore_away_full() {
        return score_away_full;
    }

    public void setScore_away_full(String score_away_full) {
        this.score_away_full = score_away_full;
    }

    public String getScore_home_half() {
        return score_home_half;
    }

    public void setScore_home_half(String score_home_half) {
        this.score_home_half = score_home_half;
    }

    public String getScore_away_half() {
        return score_away_half;
    }

    public void setScore_away_half(String score_away_half) {
        this.score_away_half = score_away_half;
    }

    public String getHomeCoach() {
        return homeCoach;
    }

    public void setHomeCoach(String homeCoach) {
        this.homeCoach = homeCoach;
    }

    public String getAwayCoach() {
        return awayCoach;
    }

    public void setAwayCoach(String awayCoach) {
        this.awayCoach = awayCoach;
    }

    public String getStadium() {
        return stadium;
    }

    public void setStadium(String stadium) {
        this.stadium = stadium;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getRound() {
        return round;
    }

    public void setRound(String round) {
        this.round = round;
    }

    public String getGameMinute() {
        return gameMinute;
    }

    public void setGameMinute(String gameMinute) {
        this.gameMinute = gameMinute;
    }

    public String getHalftimeFlag() {
        return halftimeFlag;
    }

    public void setHalftimeFlag(String halftimeFlag) {
        this.halftimeFlag = halftimeFlag;
    }

    public String getHomePossession() {
        return homePossession;
    }

    public void setHomePossession(String homePossession) {
        this.homePossession = homePossession;
    }

    public String getAwayPossession() {
        return awayPossession;
    }

    public void setAwayPossession(String awayPossession) {
        this.awayPossession = awayPossession;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getConvertedDate() {
        return convertedDate;
    }

    public void setConvertedDate(String convertedDate) {
        this.convertedDate = convertedDate;
    }

    public String getConvertedTime() {
        return convertedTime;
    }

    public void setConvertedTime(String convertedTime) {
        this.convertedTime = convertedTime;
    }

    public boolean isInfoCard() {
        return infoCard;
    }

    public void setInfoCard(boolean infoCard) {
        this.infoCard = infoCard;
    }
}
