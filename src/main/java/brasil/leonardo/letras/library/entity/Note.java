/*
 * Parses a chord symbol such as "C#m7/G" into a root note, its suffix and an optional bass note
 * held as a nested Note, and transposes them by semitones. The constructor runs analisarNota,
 * which splits on "/" and passes each part to analisarNotaAtomica. The two transpose methods map
 * enharmonic spellings onto escalaMudancaTom, step along it and recurse into the bass note.
 * getSimbolo rebuilds the text, and the Parcel methods copy every field except the scale.
 */
package brasil.leonardo.letras.library.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class Note implements Parcelable {
	private String         simbolo;
	private String         nota;
	private String         opcional;
	private Note           subNota;

	private int posicaoInicioRelativo;
	private int            linha;
	private boolean        isSustenido;
	private boolean        isBemol;
	private int            posicaoGlobal;
	private boolean        ehNota;
	/**
	 * Twelve semitone names starting at C, mixing sharps and flats; one index step is one
	 * semitone.
	 */
	private String[]       escalaMudancaTom = new String[] { "C", "C#", "D", "Eb", "E", "F", "F#", "G", "Ab", "A", "Bb", "B" };

	public Note(String simbolo, Integer posicaoInicioRelativo, Integer linha, Integer posicaoGlobal) {
		super();
		this.simbolo = simbolo;
		this.posicaoInicioRelativo = posicaoInicioRelativo;
		this.linha = linha;
		this.isBemol = false;
		this.isSustenido = false;

		this.posicaoGlobal = posicaoGlobal;
		analisarNota();
	}

	private void analisarNota() {
		if (simbolo.contains("/")) {
			String split[] = simbolo.split("\\/");
			// Only a single slash splits the symbol: "A/B/C" gives length 3 and is parsed whole,
			// leaving nota "A" and opcional "/B/C".
			if (split.length == 2) {
				analisarNotaAtomica(split[0]);
				subNota = new Note(split[1], posicaoInicioRelativo, linha, posicaoGlobal);
			} else {
				analisarNotaAtomica(simbolo);
			}
		} else {
			analisarNotaAtomica(simbolo);
		}
	}

	private void analisarNotaAtomica(String nota) {
		// The letter plus an optional # or b becomes nota, and the rest becomes opcional: "C#m7"
		// gives "C#" and "m7", while "Am" gives "A" and "m".
		int fimCorte = 1;
		if (nota.length() > 1) {
			if (nota.charAt(1) == '#') {
				isSustenido = true;
				fimCorte = 2;
			} else if (nota.charAt(1) == 'b') {
				isBemol = true;
				fimCorte = 2;
			}
		}
		this.nota = nota.substring(0, fimCorte);
		this.opcional = nota.substring(fimCorte, nota.length());
	}

	public void aumentaMeioTom(int i) {
		if (subNota != null) {
			subNota.aumentaMeioTom(i);
		}
		// A name that is still outside the scale after normalising matches no entry and leaves
		// nota unchanged.
		String considerada = retornaNotaConsiderada(nota);
		for (int j = 0; j < escalaMudancaTom.length; j++) {
			if (escalaMudancaTom[j].equals(considerada)) {
				int proximaPosicao = j + i;
				// The modulo wraps past B: "A" at index 9 raised by 5 reaches 14, which becomes 2,
				// "D".
				proximaPosicao %= escalaMudancaTom.length;
				nota = escalaMudancaTom[proximaPosicao];
				break;
			}
		}
	}

	public void diminuiMeioTom(int i) {
		if (subNota != null) {
			subNota.diminuiMeioTom(i);
		}
		String considerada = retornaNotaConsiderada(nota);
		for (int j = 0; j < escalaMudancaTom.length; j++) {
			if (escalaMudancaTom[j].equals(considerada)) {
				int proximaPosicao = j - i;
				if (proximaPosicao >= 0) {
					nota = escalaMudancaTom[proximaPosicao];
				} else {
					// Negative steps wrap from the top: C at index 0 lowered by 1 gives 1, then 12
					// - 1 = 11, "B"; lowered by 12 it gives 0, then 12, which the next check turns
					// into 0, "C".
					int indexGenerico = (proximaPosicao * -1) % escalaMudancaTom.length;
					indexGenerico = escalaMudancaTom.length - indexGenerico;
					indexGenerico = indexGenerico == escalaMudancaTom.length ? 0 : indexGenerico;
					nota = escalaMudancaTom[indexGenerico];
				}
				break;
			}
		}
	}

	/**
	 * Maps spellings absent from escalaMudancaTom onto ones it contains, for example "Db" to "C#";
	 * any other input is returned unchanged.
	 */
	private String retornaNotaConsiderada(String nota) {
		if (nota.equals("Db")) {
			return "C#";
		} else if (nota.equals("D#")) {
			return "Eb";
		} else if (nota.equals("E#")) {
			return "F";
		} else if (nota.equals("Fb")) {
			return "E";
		} else if (nota.equals("Gb")) {
			return "F#";
		} else if (nota.equals("G#")) {
			return "Ab";
		} else if (nota.equals("A#")) {
			return "Bb";
		} else if (nota.equals("Cb")) {
			return "B";
		} else if (nota.equals("B#")) {
			return "C";
		}
		return nota;
	}

	public Integer getLinha() {
		return linha;
	}

	public Boolean getEhNota() {
		return ehNota;
	}

	public void setEhNota(Boolean ehNota) {
		this.ehNota = ehNota;
	}

	/**
	 * Built from nota and opcional rather than simbolo, so it shows transposed notes, while
	 * simbolo keeps the constructor's text.
	 */
	public String getSimbolo() {
		StringBuilder builder = new StringBuilder();
		builder.append(nota);
		builder.append(opcional);
		if (subNota != null) {
			builder.append("/").append(subNota.getSimbolo());
		}
		return builder.toString();
	}

	public Integer getPosicaoInicioRelativo() {
		return posicaoInicioRelativo;
	}

	public Integer getPosicaoGlobal() {
		return posicaoGlobal;
	}

	public int getTamanho() {
		return getSimbolo() != null ? getSimbolo().length() : 0;
	}

	public Note(Parcel parcel) {
		readFromParcel(parcel);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeStringArray(new String[] { simbolo, nota, opcional });
		dest.writeBooleanArray(new boolean[] { ehNota, isSustenido, isBemol });
		dest.writeIntArray(new int[] { posicaoInicioRelativo, posicaoGlobal, linha });
		dest.writeParcelable(subNota, flags);
	}

	/**
	 * Reads in the exact order writeToParcel writes: strings, booleans, ints, then the nested bass
	 * note, which may be null.
	 */
	private void readFromParcel(Parcel in) {
		String strings[] = new String[3];
		in.readStringArray(strings);
		simbolo = strings[0];
		nota = strings[1];
		opcional = strings[2];

		boolean bools[] = new boolean[3];
		in.readBooleanArray(bools);
		ehNota = bools[0];
		isSustenido = bools[1];
		isBemol = bools[2];

		int ints[] = new int[3];
		in.readIntArray(ints);

		posicaoInicioRelativo = ints[0];
		posicaoGlobal = ints[1];
		linha = ints[2];
		subNota = in.readParcelable(Note.class.getClassLoader());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		public Note createFromParcel(Parcel in) {
			return new Note(in);
		}

		public Note[] newArray(int size) {
			return new Note[size];
		}
	};
}
