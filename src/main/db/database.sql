-- Question database, built into assets/db/database.db by build/resources.sh. Invented sample content.
-- Questions: an answer is correct where its column's character in Correctas is '1'; an answer
-- '@name' is the image db/images/resp/name; '^text^' in the first answer marks a blank to fill in.
CREATE TABLE android_metadata(locale TEXT);
INSERT INTO android_metadata VALUES('en_US');
CREATE TABLE Permisos(code TEXT PRIMARY KEY, title TEXT, directory TEXT);
INSERT INTO Permisos VALUES('B','Car licence','car'),('A','Motorcycle licence','moto');
CREATE TABLE Categorias(ID_Categoria INTEGER PRIMARY KEY, directory TEXT, name TEXT, subtitle TEXT, Permisos TEXT);
INSERT INTO Categorias VALUES(1,'signs','Road signs','cat_signs.png','#A#B#'),(2,'rules','Rules of the road','cat_rules.png','#A#B#'),
(3,'parking','Parking','cat_parking.png','#B#'),(4,'safety','Safe driving','cat_safety.png','#A#B#'),
(5,'hazards','Hazards','cat_hazards.png','#B#'),(6,'vehicle','Your vehicle','cat_vehicle.png','#B#');
CREATE TABLE Questions(ID_Pregunta INTEGER PRIMARY KEY, Enunciado TEXT, Categoria INTEGER, Imagen TEXT, Explicacion TEXT,
 Respuesta1 TEXT, Respuesta2 TEXT, Respuesta3 TEXT, Respuesta4 TEXT, Respuesta5 TEXT, Correctas TEXT, Video TEXT,
 Documento TEXT, N_Intentos INTEGER DEFAULT 0, N_Aciertos INTEGER DEFAULT 0, Score REAL DEFAULT 0, Permisos TEXT DEFAULT '#B#');
CREATE TABLE StatsTestRandom(id INTEGER PRIMARY KEY AUTOINCREMENT, Fecha TEXT DEFAULT CURRENT_TIMESTAMP, Aciertos INTEGER,
 Fallos INTEGER, Aprobado INTEGER, Permiso TEXT);
INSERT INTO Questions(Categoria,Enunciado,Imagen,Explicacion,Respuesta1,Respuesta2,Respuesta3,Respuesta4,Correctas,Video,Documento) VALUES
(1,'What does this sign tell you to do?','stop.png','An eight-sided red sign means stop completely, then give way.','Stop completely and give way','Slow down and go on if clear','Do not enter the road',NULL,'100',NULL,'Book: Signs'),
(2,'Which arrow marks the lane for turning left?',NULL,'Arrows painted in a lane show the directions allowed from it.','@lane_left.png','@lane_right.png','@lane_ahead.png',NULL,'100',NULL,NULL),
(2,'Fill in the following-distance rule.',NULL,'A longer gap gives you time to react when the road is wet.','Keep at least a ^2^ second gap in the dry and ^4^ seconds in the wet.',NULL,NULL,NULL,'1',NULL,'Book: Rules'),
(2,'Watch the clip. Who gives way at this roundabout?','roundabout.png','Traffic entering a roundabout gives way to traffic already on it.','You, to traffic already on the roundabout','Traffic on the roundabout, to you','Whoever is bigger',NULL,'100','roundabout.mp4',NULL),
(1,'Which signs give orders?',NULL,'Round signs give orders; triangles warn.','Round signs','Triangular signs','Rectangular signs','Signs with a red circle','1001',NULL,NULL);
INSERT INTO Questions(Categoria,Enunciado,Explicacion,Respuesta1,Respuesta2,Respuesta3,Correctas) VALUES
(1,'A triangular sign with a red border is usually a...','Triangles warn of a hazard ahead.','Warning','Order','Direction','100'),
(1,'A blue round sign usually...','Blue circles tell you what you must do.','Gives a positive instruction','Bans something','Shows a tourist route','100'),
(1,'A sign with a red circle and a number 50 means...','A number in a red circle is a speed limit.','Maximum speed 50 km/h','Minimum speed 50 km/h','50 m to a junction','100'),
(1,'An upside-down triangle at a junction means...','Give way to traffic on the road you are joining.','Give way','No entry','Road works','100'),
(1,'Brown signs usually point to...','Brown signs guide to places of interest.','Tourist attractions','Motorways','Hospitals','100'),
(1,'A red disc with a white bar across means...','This sign bans all vehicles from entering.','No entry for vehicles','One-way street','End of restriction','100'),
(1,'Which signs can a police officer''s signals override?','Signals from an officer take priority over signs and lights.','Traffic lights','Road signs','Nothing','110'),
(1,'A yellow diamond sign usually marks...','A yellow diamond marks a priority road.','A priority road','A school zone','A bus lane','100'),
(1,'A sign with two arrows pointing opposite ways warns of...','Expect oncoming traffic on the same road.','Two-way traffic ahead','A roundabout','A lane closure','100'),
(1,'A white sign with a black diagonal stripe means...','The stripe ends the restriction shown before it.','End of a restriction','No overtaking','Dead end','100'),
(1,'A sign showing children means...','Slow down: children may cross.','School or play area nearby','Pedestrian street','Crossing patrol only','100'),
(2,'On a two-lane road you should normally drive...','Keep to the nearside lane unless overtaking.','In the nearside lane','In the middle','In any lane','100'),
(2,'At an amber light you must...','Stop unless it is unsafe to do so.','Stop if you can do so safely','Speed up','Carry on always','100'),
(2,'When may you overtake on the inside?','Only when traffic in your lane moves faster in queues, or the car ahead turns across.','When the car ahead is turning right','In slow queues moving faster in your lane','Whenever there is space','110'),
(2,'At a crossing with no lights a pedestrian has stepped out. You...','Pedestrians on the crossing have priority.','Stop and let them cross','Sound the horn','Drive around them','100'),
(2,'The speed limit in a built-up area with street lights is usually...','Unless signs say otherwise, 50 km/h applies.','50 km/h','80 km/h','100 km/h','100'),
(2,'Before turning you must...','Check mirrors, signal in good time, then turn.','Check your mirrors','Signal in good time','Brake hard','110'),
(2,'At a junction with no signs, who goes first?','With no signs, give way to traffic from the right.','Traffic from the right','Traffic from the left','The faster vehicle','100'),
(2,'A solid white centre line means...','Do not cross or straddle a solid line.','Do not cross it','Cross only to overtake','Parking allowed','100'),
(2,'Emergency vehicle behind you with lights on. You...','Let it pass safely without breaking the law.','Pull over when safe','Brake at once','Speed up','100'),
(2,'Flashing headlights from another driver mean...','It only tells you they are there; do not take it as an invitation.','They want you to know they are there','You may go','Your lights are off','100'),
(3,'Where must you not park?','Parking on a crossing or near a junction blocks views.','On a pedestrian crossing','Within 10 m of a junction','In a marked bay','110'),
(3,'When parking downhill next to a kerb you should...','Wheels turned to the kerb stop the car rolling into traffic.','Turn the wheels towards the kerb','Turn the wheels away','Leave them straight','100'),
(3,'When parking at night on a road you should...','Park facing the direction of traffic so reflectors show.','Park facing the traffic flow','Park facing oncoming traffic','Leave the headlights on','100'),
(3,'A yellow line along the kerb means...','Yellow kerb lines restrict waiting.','Waiting restrictions apply','Free parking','Bus stop','100'),
(3,'Before opening your door after parking you should...','Check for cyclists and traffic first.','Check mirrors and look behind','Sound the horn','Open it quickly','100'),
(3,'Parking on a footpath is...','Footpaths belong to pedestrians.','Not allowed unless signed','Allowed at night','Allowed for 5 minutes','100'),
(3,'In a disabled bay you may park...','Only with a valid permit.','Only with a valid permit','For a short stop','At weekends','100'),
(3,'When reversing into a bay you should...','Go slowly and watch all round.','Go slowly','Look all around','Rely on mirrors only','110'),
(3,'Leaving a parked car you must...','Stop the engine, set the brake, take the key.','Apply the parking brake','Remove the key','Leave the engine on','110'),
(3,'How far from a fire hydrant must you park?','Keep hydrants clear for fire crews.','At least 5 m','At least 1 m','No limit','100'),
(4,'The safest following gap in fog is...','Leave more room when you cannot see far.','More than normal','The normal gap','Less than normal','100'),
(4,'Tiredness while driving: you should...','Stop and rest; open windows do not help for long.','Stop and rest','Open a window and go on','Drive faster to arrive sooner','100'),
(4,'Using a hand-held phone while driving is...','Hand-held phones are banned while driving.','Not allowed','Allowed when stopped in traffic','Allowed on quiet roads','100'),
(4,'Seat belts must be worn by...','Everyone in the vehicle.','The driver','All passengers','Only front passengers','110'),
(4,'Alcohol affects driving by...','Alcohol slows reactions and gives false confidence.','Slowing reactions','Making you overconfident','Sharpening vision','110'),
(5,'A ball rolls into the road ahead. You should...','A child may follow the ball.','Slow down and be ready to stop','Sound the horn and go on','Swerve at once','100'),
(5,'Wet leaves on the road make...','Leaves reduce grip and lengthen stopping.','Stopping distances longer','Stopping distances shorter','No difference','100'),
(5,'Approaching a blind bend you should...','You cannot see what is round the bend.','Slow down','Keep left','Overtake before it','110'),
(5,'Cyclists ahead on a narrow road. You...','Give them room; wait if you cannot pass safely.','Wait until it is safe to pass','Pass close','Sound the horn','100'),
(6,'The minimum tyre tread depth is usually...','Worn tyres lose grip in the wet.','1.5 mm','0.5 mm','5 mm','100'),
(6,'A red oil warning light means...','Stop safely and check the oil; the engine may be damaged.','Stop and check the oil','Drive to a garage next week','Nothing serious','100'),
(6,'Under-inflated tyres cause...','Low pressure wears tyres and wastes fuel.','More fuel use','Poorer handling','Better grip','110'),
(6,'You should check the lights...','Check lights before each trip.','Before every trip','Once a year','Only at night','100');
INSERT INTO Questions(Categoria,Enunciado,Explicacion,Respuesta1,Respuesta2,Respuesta3,Correctas,Permisos) VALUES
(1,'A sign showing a motorcycle in a red circle means...','The sign bans motorcycles.','No motorcycles','Motorcycle parking','Motorcycle lane','100','#A#'),
(1,'A triangle with a bumpy line warns of...','Uneven roads unsettle a motorcycle.','An uneven road','A bend','A bridge','100','#A#'),
(2,'A rider must wear...','Helmets are required on every trip.','An approved helmet','A high-visibility vest','Gloves only','100','#A#'),
(2,'Filtering past slow traffic you should...','Go slowly and watch for doors and turning cars.','Ride slowly','Watch for opening doors','Use the horn all the way','110','#A#'),
(4,'Braking on a motorcycle you should use...','Both brakes give the shortest stop.','Both brakes together','The rear brake only','The front brake only','100','#A#');
