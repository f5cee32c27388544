package model;

/**
 * An item inside a DataObject that has no generic JSON form (such as a photo); the caller's
 * JsonConverter.ItemSerializer writes it.
 */
public class DataItem {
}
