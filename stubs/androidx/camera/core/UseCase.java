// Stand-in for CameraX's UseCase (camera-core, not served): what is bound to a camera.
package androidx.camera.core;

public abstract class UseCase {
}
