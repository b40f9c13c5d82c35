/*
 * Holds a file path, a selection flag and isVideoOrPic, which starts false.
 */
package com.pelnelio.tianyi.bean;

public class ImageBean
{
    public boolean isSelect;
    
    public String pathName;

    public boolean isVideoOrPic = false;
}
