/*
 * Declares an abstract base for JS sinkers with no members of its own.
 */
package us.zoom.whiteboard;

public abstract class AbstractJsSinker implements JsSinkerBase {
}
