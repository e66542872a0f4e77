package com.zalrotra.app.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GIFUrlValidator {
    private Pattern pattern;
    private Matcher matcher;
    /**
     * Whole string must match: http or https, then anything, ending in ".gif" or "-gif" in all
     * lower or all upper case, so "a.Gif" fails.
     */
    private static final String IMAGE_PATTERN = "(https?://.*[.-](?:gif|GIF))";

    public GIFUrlValidator() {
        //Set the pattern object with image url validation regex
        pattern = Pattern.compile(IMAGE_PATTERN);
    }

    /**
     * Validate image url with regular expression
     *
     * @param image image url address for validation
     * @return true indicating given url is valid image url otherwise return false
     */
    public boolean validate(final String image) {
        // A null argument throws from Pattern.matcher, unlike ImageUrlValidator.
        matcher = pattern.matcher(image);
        return matcher.matches();
    }
}
