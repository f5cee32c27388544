package model;

/** A talent's place in one step of the programme. */
public class StepView {
}
