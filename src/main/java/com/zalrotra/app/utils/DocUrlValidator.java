package com.zalrotra.app.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DocUrlValidator {
  /**
   * The whole string must match: no whitespace, then "." or "-", then a listed extension in any
   * case, for example "a/b.PDF".
   */
  private static final String DOC_PATTERN = "([^\\s]+([.-](?i)(doc|pdf|ppt|docx|pptx|xlsx|txt|csv))$)";
  private Pattern pattern;
  private Matcher matcher;

  public DocUrlValidator() {
    pattern = Pattern.compile(DOC_PATTERN);
  }

  /**
   * Checks whether a URL ends in a supported document extension
   *
   * @param image URL to check
   * @return true if it names a supported document, false otherwise
   */
  public boolean validate(final String image) {
    // image must not be null, because Pattern.matcher throws on null input.
    matcher = pattern.matcher(image);
    return matcher.matches();
  }
}
