// Stand-in for the form platform: the filter of a list about to be set.
package kd.bos.form.events;

public class SetFilterEvent {
}
