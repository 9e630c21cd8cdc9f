// Stand-in for the form platform: the save operation.
package kd.bos.entity.operate;

public class Save {
}
