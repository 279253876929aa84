/* Stand-in for AndEngine (not its code): the vertex buffer manager that sprites are made with; nothing is rendered, so it is empty. */
package org.andengine.opengl.vbo;

public class VertexBufferObjectManager {
}
