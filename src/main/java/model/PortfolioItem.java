/*
 * One portfolio entry. files starts empty, so attached files can be added without a null check.
 */
package model;

import java.util.ArrayList;

public class PortfolioItem {
    public String id;
    public String name;
    public String description;
    public String url;
    public ArrayList<PortfolioFile> files = new ArrayList<>();
}
