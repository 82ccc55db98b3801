package brasil.leonardo.letras.library.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChordBlankLineRulesTest {

	@Test
	public void thePlayerKeepsOneBlankLineOfARunBetweenTexts() {
		// the one branch no job test reaches: blank lines between texts with "hide all blank lines" off
		assertEquals("A  D\nla la\n\n(A) D\n\nfim\n",
				ChordUtil.hideInformations("\n  \n(Intro: A D)\nA  D\nla la\n\n \n  (x2)  \n(A) D\n\nfim\n", false, true, false));
	}
}
