/*
 * Holds one token, palavra, with the Integer values linha, posicaoInicioRelativo and posicaoGlobal
 * and the Boolean ehNota. ehNota is the only field with a setter, so it can change after
 * construction while the others stay fixed.
 */
package brasil.leonardo.letras.library.entity;

public class Word {
    private String palavra;
    private Boolean ehNota;
    private Integer posicaoInicioRelativo;
    private Integer linha;
    private Integer posicaoGlobal;

    public Word(String palavra, Boolean ehNota, Integer posicaoInicioRelativo, Integer linha, Integer posicaoGlobal) {
        this.palavra = palavra;
        this.ehNota = ehNota;
        this.posicaoInicioRelativo = posicaoInicioRelativo;
        this.linha = linha;
        this.posicaoGlobal = posicaoGlobal;
    }

    public Integer getLinha() {
        return linha;
    }

    public Boolean getEhNota() {
        return ehNota;
    }

    /**
     * Wrapper types allow null, and unboxing getEhNota() in a condition throws
     * NullPointerException when it is null.
     */
    public void setEhNota(Boolean ehNota) {
        this.ehNota = ehNota;
    }

    public String getPalavra() {
        return palavra;
    }

    public Integer getPosicaoInicioRelativo() {
        return posicaoInicioRelativo;
    }

    public Integer getPosicaoGlobal() {
        return posicaoGlobal;
    }
}
