package model;

/** A talent's pairing with a buddy, as the development plan screen reads it. */
public class BuddyTalent {
}
