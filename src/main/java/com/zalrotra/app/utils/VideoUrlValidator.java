package com.zalrotra.app.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VideoUrlValidator {

    private Pattern pattern;
    private Matcher matcher;
    /**
     * No scheme needed: any run without whitespace ending in "." or "-" plus an extension, matched
     * case-insensitively.
     */
    private static final String VIDEO_PATTERN = "([^\\s]+([.-](?i)(mkv|mp4|3gp|avi|webm))$)";

    public VideoUrlValidator() {
        //Set the pattern object with video url validation regex
        pattern = Pattern.compile(VIDEO_PATTERN);
    }

    /**
     * Validate video url with regular expression
     *
     * @param video video url address for validation
     * @return true indicating given url is valid video url otherwise return false
     */
    public boolean validate(final String video) {
        // A null argument throws from Pattern.matcher.
        matcher = pattern.matcher(video);
        return matcher.matches();
    }
}
