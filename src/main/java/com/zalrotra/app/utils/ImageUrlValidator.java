package com.zalrotra.app.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ImageUrlValidator {
    private Pattern pattern;
    private Matcher matcher;
    /**
     * Whole string must be an http or https URL ending in "." or "-" plus an extension; "bmp"
     * passes only in lower case.
     */
    private static final String IMAGE_PATTERN = "(https?://.*[.-](?:jpg|png|jpeg|JPG|PNG|JPEG|bmp))";

    public ImageUrlValidator() {
        //Set the pattern object with image url validation regex
        pattern = Pattern.compile(IMAGE_PATTERN);
    }

    /**
     * Validate image url with regular expression
     * @param image image url address for validation
     * @return true indicating given url is valid image url otherwise return false
     **/
    public boolean validate(final String image){
        // Null or empty input is rejected before the regex runs.
        if(image == null || image.length() == 0) return false;
        matcher = pattern.matcher(image);
        return matcher.matches();
    }
}
