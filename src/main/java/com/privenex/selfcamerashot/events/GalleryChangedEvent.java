package com.privenex.selfcamerashot.events;

/**
 * Posted on the EventBus when the app's videos in the media store changed.
 */
public class GalleryChangedEvent {
}
