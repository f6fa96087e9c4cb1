/*
 * Holds one video's metadata as public fields. Each setter assigns its field and returns this, so
 * a model is built by chaining calls off the id constructor. Fields that are never set stay null,
 * and duration stays at its -1.0 marker.
 */
package com.selrano.analytics;

import java.util.Date;

/**
 * The video whose comScore streaming metadata ComscoreProvider builds. A duration of -1.0 means
 * unknown.
 */
public class VideoModel {
    public String id;
    public String videoType;
    public String tmsId;
    public String programName;
    public String shortTitle;
    public String source;
    public Date airDate;
    public Date tvAirDate;
    /**
     * No setter checks its value, so any double passed to setDuration is stored as given, negative
     * ones included.
     */
    public double duration = -1.0;

    /**
     * The id is the only value the constructor requires. Every other field is optional and is
     * filled through the chained setters.
     */
    public VideoModel(String id) {
        this.id = id;
    }

    public VideoModel setVideoType(String videoType) {
        this.videoType = videoType;
        return this;
    }

    public VideoModel setTmsId(String tmsId) {
        this.tmsId = tmsId;
        return this;
    }

    public VideoModel setProgramName(String programName) {
        this.programName = programName;
        return this;
    }

    public VideoModel setShortTitle(String shortTitle) {
        this.shortTitle = shortTitle;
        return this;
    }

    public VideoModel setSource(String source) {
        this.source = source;
        return this;
    }

    public VideoModel setAirDate(Date airDate) {
        this.airDate = airDate;
        return this;
    }

    public VideoModel setTVAirDate(Date tvAirDate) {
        this.tvAirDate = tvAirDate;
        return this;
    }

    public VideoModel setDuration(double duration) {
        this.duration = duration;
        return this;
    }
}
