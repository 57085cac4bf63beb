/*
 * A list result whose entries are plain strings, with nothing added.
 */
package com.lorrovio.lib.model;

public class PresetSongsResult extends BaseListResult<String> {
}
