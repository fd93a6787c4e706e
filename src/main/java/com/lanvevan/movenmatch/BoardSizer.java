package com.lanvevan.movenmatch;

public class BoardSizer extends SpriteRenderer {
    GameContext model;

    public BoardSizer(int spriteId, GameContext model) {
        this.model = model;
        layoutBoard();
    }

    /**
     * Re-run this after gridSize or levelIndex changes. The constructor calls it once.
     */
    public void layoutBoard(){
        setSize(this.model.gridSize, this.model.levelIndex);
    }

}
