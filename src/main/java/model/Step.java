package model;

/** A step of the career buddy development programme. */
public class Step {
}
