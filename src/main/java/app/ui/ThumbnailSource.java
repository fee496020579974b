package app.ui;

/** Holds the rendered image that a thumbnail panel shows. */
class ThumbnailSource {
   ImageView thumbnail;

   ThumbnailSource(ImageView thumbnail) {
      this.thumbnail = thumbnail;
   }
}
