package com.lanvevan.movenmatch;

public class BoardSizer extends SpriteRenderer {
    GameScene model;

    public BoardSizer(int spriteId, GameScene model) {
        this.model = model;
        layoutBoard();
    }

    /**
     * Re-run this after viewWidth or viewHeight changes. The constructor calls it once.
     */
    public void layoutBoard(){
        setSize(this.model.viewWidth, this.model.viewHeight);
    }

}
