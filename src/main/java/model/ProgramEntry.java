package model;

/**
 * A programme passed to the channel info pop-up beside its channel.
 */
public class ProgramEntry {
}
