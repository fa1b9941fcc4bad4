/*
 * Hashable value key for one block position, identified by world name.
 */
package de.obtetor.sus.bedrock;

record BlockKey(String worldName, int x, int y, int z) {
}
