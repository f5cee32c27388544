package model;

/** One answered statement of a saved development plan. */
public class PlanItem {
}
