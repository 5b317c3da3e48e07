/*
 * Declares an empty marker interface with no members to implement.
 */
package moe.telnefen.bulumanga.ui.view;

interface Marker {}
