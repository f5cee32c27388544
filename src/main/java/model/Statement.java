package model;

/** A statement that a development plan answers. */
public class Statement {
}
