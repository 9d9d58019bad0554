package com.example.neonstatic.editortools;

/**
 * 功能简介，Sketch 结束后的通知
 * */
public interface ISketchFinishNotify {
  /**
   * 功能简介，Sketch 结束的提示
   * */
void HadSketchFinish(ISketchFinish skFinish,int[] index);
}
