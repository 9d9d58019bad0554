/*
 * Enumeration of the two kinds a control command can take.
 */
package com.example.neonstatic.utils;

public enum ControlCmdType
{
    Tool,
    Command;
}
