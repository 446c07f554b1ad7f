/*
 * An empty subclass that takes all its behaviour from FlavoredModule.
 */
package com.privenex.selfcamerashot.camera.modules;

public class Module extends FlavoredModule{
}
