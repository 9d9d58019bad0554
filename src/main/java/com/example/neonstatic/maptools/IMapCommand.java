/*
 * A tool that acts once when clicked, on top of the shared tool contract.
 */
package com.example.neonstatic.maptools;

public interface IMapCommand extends IToolControlBase {
    void OnClick();
}
