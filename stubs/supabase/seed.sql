-- Stand-in data for runs and tests: categories with icons that categoryIcon knows, and brands
-- across them (one featured; some with code, website and validity dates, some without).
insert into categories (name, icon, color_hex) values
    ('Eten & drinken', 'fork.knife', '#FF9500'),
    ('Mode', 'tshirt', '#AF52DE'),
    ('Reizen', 'airplane', '#007AFF'),
    ('Sport', 'dumbbell', '#34C759');

insert into brands (name, discount_text, code, website_url, primary_category_id, is_featured, valid_from, valid_until)
select b.name, b.discount_text, b.code, b.website_url, c.id, b.is_featured, b.valid_from::date, b.valid_until::date
from (values
    ('Zonnig Reizen', '10% korting op zomerreizen', 'ZON10', 'https://zonnig-reizen.example', 'Reizen', true, '2026-06-01', '2026-08-31'),
    ('Atelier Noord', '15% korting op de nieuwe collectie', 'NOORD15', 'https://atelier-noord.example', 'Mode', false, null, null),
    ('Bistro Vijf', 'Gratis dessert bij een hoofdgerecht', null, null, 'Eten & drinken', false, null, null),
    ('Fietsplaats', '5 euro korting op onderhoud', 'FIETS5', 'https://fietsplaats.example', 'Sport', false, '2026-01-01', '2026-12-31'),
    ('citymode', 'Gratis verzending', null, 'https://citymode.example', 'Mode', false, null, null)
) as b(name, discount_text, code, website_url, category, is_featured, valid_from, valid_until)
join categories c on c.name = b.category;
