package app.config;

/**
 * Declares no members, so it has no constants to reference.
 */
public class Constants {
}
