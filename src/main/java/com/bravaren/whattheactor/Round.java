/*
 * Extends the shared round data with an image name and that image's author, kept as plain fields
 * without checks, so either stays null until set.
 */
package com.bravaren.whattheactor;

import com.bravaren.template.BaseRound;

public class Round extends BaseRound {

    private String image;


    private String imageAuthor;


    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getImageAuthor() {
        return imageAuthor;
    }

    public void setImageAuthor(String imageAuthor) {
        this.imageAuthor = imageAuthor;
    }

}
