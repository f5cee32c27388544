/*
 * Plain holder of a file's name and thumbnail text, both null until set.
 */
package model;

/** A file attached to a portfolio entry. */
public class PortfolioFile {
    public String fileName;
    public String thumbnail;
}
