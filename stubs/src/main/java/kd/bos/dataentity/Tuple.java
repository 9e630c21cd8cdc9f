// Stand-in for the form platform: a pair of values, as fastjson reads it.
package kd.bos.dataentity;

public class Tuple<T1, T2> {
    public T1 item1;
    public T2 item2;
}
