/*
 * SGF game records: Collection = GameTree+; GameTree = "(" Sequence GameTree* ")";
 * Sequence = Node+; Node = ";" Property*; Property = PropIdent PropValue+.
 * Inside a value "\]" and "\\" are escaped; white space between the parts is ignored.
 */
grammar SGF;

@header {
package net.ixrovex.msproj.sgf;

import java.util.ArrayList;
import java.util.List;
}

@members {
	/**
	 * An empty value is SGFValue.EMPTY (a pass for a move), and a move at a point an SGFCoord.
	 */
	private static SGFValue<?> createValue(SGFIdentifier identifier, String text) {
		if (text.isEmpty()) {
			return SGFValue.EMPTY;
		} else if ((identifier == SGFIdentifier.MOVE_BLACK || identifier == SGFIdentifier.MOVE_WHITE)
				&& text.length() == 2) {
			return new SGFValue<SGFCoord>(new SGFCoord(text));
		}
		return new SGFValue<String>(text);
	}
}

@lexer::header {
package net.ixrovex.msproj.sgf;
}

collection returns [SGFNodeCollection result]
@init { $result = new SGFNodeCollection(); }
	: (gameTree { $result.add($gameTree.result); })+ EOF
	;

gameTree returns [SGFGameTree result]
@init { $result = new SGFGameTree(); }
	: '(' sequence { $result.setNodeSequence($sequence.result); }
	  (subTree=gameTree { $result.addSubTree($subTree.result); })* ')'
	;

sequence returns [List<SGFNode> result]
@init { $result = new ArrayList<SGFNode>(); }
	: (node { $result.add($node.result); })+
	;

node returns [SGFNode result]
@init { $result = new SGFNode(); }
	: ';' (property { if ($property.result != null) $result.addProperty($property.result); })*
	;

// A property whose identifier the project does not know gives null and is skipped.
property returns [SGFProperty result]
@init { SGFIdentifier identifier = null; }
	: propIdent { identifier = SGFIdentifier.getInstance($propIdent.result.value);
	              if (identifier != null) { $result = new SGFProperty(); $result.setIdentifier(identifier); } }
	  (propValue { if ($result != null) $result.addValue(createValue(identifier, $propValue.result.value)); })+
	;

propIdent returns [StrIdent result]
	: IDENT { $result = new StrIdent($IDENT.text); }
	;

// The brackets are dropped and each escaped character is kept without its backslash.
propValue returns [StrValue result]
	: VALUE { $result = new StrValue($VALUE.text.substring(1, $VALUE.text.length() - 1).replaceAll("(?s)\\\\(.)", "$1")); }
	;

IDENT	: ('A'..'Z')+ ;

VALUE	: '[' ('\\' . | ~('\\' | ']'))* ']' ;

WS	: (' ' | '\t' | '\r' | '\n')+ { $channel = HIDDEN; } ;
